// Stand-in for the host platform's DirectMapUtils.
package com.valmeto.metadata.common.typesystem.directmaps.util;

import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.TypeSystem;
import com.valmeto.metadata.common.typesystem.directmaps.util.impl.DirectMapUtilsImpl;

/** Maps a data type of one type system to the best data type of another. */
public interface DirectMapUtils {
    DirectMapUtils INSTANCE = DirectMapUtilsImpl.INSTANCE;

    DataType findBestDataType(TypeSystem fromTs, DataType dataType, TypeSystem toTs);
}
