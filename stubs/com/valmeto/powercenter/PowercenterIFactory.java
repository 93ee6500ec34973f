// Stand-in for the host platform's PowercenterIFactory.
package com.valmeto.powercenter;

/** Creates the T-objects; {@link #I_INSTANCE} is the shared factory. */
public interface PowercenterIFactory {
    PowercenterIFactory I_INSTANCE = new PowercenterIFactory() {
    };

    default TDataSrcQualInstance createTDataSrcQualInstance() {
        return new TDataSrcQualInstance();
    }

    default TEvalObject createTEvalObject() {
        return new TEvalObject();
    }

    default TExprMacro createTExprMacro() {
        return new TExprMacro();
    }

    default TJoinerInstance createTJoinerInstance() {
        return new TJoinerInstance();
    }

    default TLoaderMapping createTLoaderMapping() {
        return new TLoaderMapping();
    }

    default TMacroArgument createTMacroArgument() {
        return new TMacroArgument();
    }

    default TMappletWidget createTMappletWidget() {
        return new TMappletWidget();
    }

    default TRepDBD createTRepDBD() {
        return new TRepDBD();
    }

    default TRepObjectAttr createTRepObjectAttr() {
        return new TRepObjectAttr();
    }

    default TRepObjectType createTRepObjectType() {
        return new TRepObjectType();
    }

    default TRepSource createTRepSource() {
        return new TRepSource();
    }

    default TRepWidget createTRepWidget() {
        return new TRepWidget();
    }

    default TSourceField createTSourceField() {
        return new TSourceField();
    }

    default TWidgetDependency createTWidgetDependency() {
        return new TWidgetDependency();
    }

    default TWidgetField createTWidgetField() {
        return new TWidgetField();
    }

    default TWidgetInstance createTWidgetInstance() {
        return new TWidgetInstance();
    }
}
