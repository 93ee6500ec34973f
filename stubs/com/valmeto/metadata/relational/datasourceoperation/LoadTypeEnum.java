// Stand-in for the host platform's LoadTypeEnum.
package com.valmeto.metadata.relational.datasourceoperation;

/** How a relational write operation loads its target. */
public enum LoadTypeEnum {
    Normal
}
