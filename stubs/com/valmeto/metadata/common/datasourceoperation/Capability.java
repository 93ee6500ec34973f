// Stand-in for the host platform's Capability.
package com.valmeto.metadata.common.datasourceoperation;

import com.valmeto.metadata.common.dsoconfig.DSORuntimeConfig;

/** A capability of a data source operation, with its default config and adapter. */
public class Capability {
    private DSORuntimeConfig defaultConfig;
    private Object defaultAdapter;

    public DSORuntimeConfig getDefaultConfig() {
        return defaultConfig;
    }

    public void setDefaultConfig(DSORuntimeConfig defaultConfig) {
        this.defaultConfig = defaultConfig;
    }

    public Object getDefaultAdapter() {
        return defaultAdapter;
    }

    public void setDefaultAdapter(Object defaultAdapter) {
        this.defaultAdapter = defaultAdapter;
    }
}
