// Stand-in for the host platform's MappletCharacteristic.
package com.valmeto.metadata.common.mapping.mapplet;

import com.valmeto.metadata.common.mapping.Characteristic;

/** Marks a mapping as a mapplet. */
public class MappletCharacteristic extends Characteristic {
}
