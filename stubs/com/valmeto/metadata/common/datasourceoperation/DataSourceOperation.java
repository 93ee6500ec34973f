// Stand-in for the host platform's DataSourceOperation.
package com.valmeto.metadata.common.datasourceoperation;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.imf.icore.IProperty;
import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.common.dsoconfig.DSORuntimeConfig;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;

import java.util.ArrayList;
import java.util.List;

/** An operation on a data source; its capabilities are in operations. */
public class DataSourceOperation extends NamedElement {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(DataSourceOperation.class.getCanonicalName());

    /** The operation's properties as runtime properties. */
    public interface Properties {
        IProperty NAME = ICLASS.getProperty("name");
    }

    private final List<Capability> operations = new ArrayList<>();
    private final List<ComplexType> ownedCapabilityTypes = new ArrayList<>();
    /** The operation contains its default configs: adding one makes the operation its container. */
    private final List<DSORuntimeConfig> defaultConfigs = new ArrayList<DSORuntimeConfig>() {
        @Override
        public boolean add(DSORuntimeConfig config) {
            if (config != null) {
                IMFRuntime.getInstance().getIObjectInfo(config).setContainer(DataSourceOperation.this);
            }
            return super.add(config);
        }
    };

    public List<Capability> getOperations() {
        return operations;
    }

    public List<ComplexType> getOwnedCapabilityTypes() {
        return ownedCapabilityTypes;
    }

    public List<DSORuntimeConfig> getDefaultConfigs() {
        return defaultConfigs;
    }
}
