// Stand-in for the host platform's ObjectAttributes.
package com.valmeto.metadata.services.ics.service;

/** Which attributes of the returned objects a catalog call fills in. */
public enum ObjectAttributes {
    ALL_ATTRIBUTES
}
