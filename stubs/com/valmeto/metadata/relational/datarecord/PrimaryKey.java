// Stand-in for the host platform's PrimaryKey.
package com.valmeto.metadata.relational.datarecord;

/** The primary key of a table; it can also be listed among the table's unique keys. */
public class PrimaryKey extends UniqueKey {
}
