// Stand-in for the host platform's LookupTx.
package com.valmeto.metadata.common.transformation.lookup;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.transformation.AbstractTransformation;
import java.util.List;

/** A lookup transformation; lookupInterface and txInterfaces are the same list. */
public class LookupTx extends AbstractTransformation {
    private LookupField returnPort;
    private String lookupCondition;
    private DataSourceOperation dso;
    private Object prebuildCache;
    private Object multipleMatch;
    private String cacheDirectory;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<LookupDataInterface> getLookupInterface() {
        return (List) getTxInterfaces();
    }

    public LookupField getReturnPort() {
        return returnPort;
    }

    public void setReturnPort(LookupField returnPort) {
        this.returnPort = returnPort;
    }

    public String getLookupCondition() {
        return lookupCondition;
    }

    public void setLookupCondition(String lookupCondition) {
        this.lookupCondition = lookupCondition;
    }

    public DataSourceOperation getDso() {
        return dso;
    }

    public void setDso(DataSourceOperation dso) {
        this.dso = dso;
    }

    public void setPrebuildCache(Object prebuildCache) {
        this.prebuildCache = prebuildCache;
    }

    public void setMultipleMatch(Object multipleMatch) {
        this.multipleMatch = multipleMatch;
    }

    public void setCacheDirectory(String cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }
}
