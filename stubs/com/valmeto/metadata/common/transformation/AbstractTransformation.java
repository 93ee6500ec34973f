// Stand-in for the host platform's AbstractTransformation.
package com.valmeto.metadata.common.transformation;

import com.valmeto.metadata.common.core.Annotation;
import com.valmeto.metadata.common.datahandler.DataInterface;
import com.valmeto.metadata.common.udf.UDFRefCountDependency;
import java.util.ArrayList;
import java.util.List;

/** A transformation; txInterfaces and dataInterfaces are the same list. */
public class AbstractTransformation {
    private String name;
    private final List<TransformationDataInterface> txInterfaces = new ArrayList<>();
    private final List<Annotation> annotations = new ArrayList<>();
    private final List<UDFRefCountDependency> udfDependencies = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TransformationDataInterface> getTxInterfaces() {
        return txInterfaces;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<DataInterface> getDataInterfaces() {
        return (List) txInterfaces;
    }

    public List<Annotation> getAnnotations() {
        return annotations;
    }

    public List<UDFRefCountDependency> getUdfDependencies() {
        return udfDependencies;
    }
}
