// Stand-in for the host platform's ObjectUtils.
package com.valmeto.imf.semanticframework.metadata.utils;

import com.valmeto.imf.icore.IMFRuntime;

/** Object helpers over the runtime. */
public class ObjectUtils {
    public static String getIdentity(Object o) {
        IMFRuntime runtime = IMFRuntime.getInstance();
        return runtime.identityToString(runtime.getIObjectInfo(o).getIdentity());
    }
}
