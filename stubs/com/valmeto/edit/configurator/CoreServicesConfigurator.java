// Stand-in for the host platform's CoreServicesConfigurator.
package com.valmeto.edit.configurator;

import com.valmeto.platform.edit.mapping.MapEditor;
import com.valmeto.platform.edit.mapping.instance.expression.ExpressionTxInstanceEditor;
import com.valmeto.platform.edit.mapping.instance.filter.FilterTxInstanceEditor;
import com.valmeto.platform.edit.mapping.instance.joiner.JoinerTxInstanceEditor;
import com.valmeto.platform.edit.mapping.instance.lookup.LookupTxInstanceEditor;
import com.valmeto.platform.edit.mapping.instance.mapplet.MappletTxInstanceEditor;
import com.valmeto.platform.edit.mapping.instance.readdataobject.ReadTxInstanceEditor;
import com.valmeto.platform.edit.mapping.mapplet.MappletEditor;
import com.valmeto.platform.editfw.editdomain.EditDomainManager;
import com.valmeto.platform.internal.edit.mapping.instance.source.SourceTxInstanceEditor;
import com.valmeto.platform.internal.edit.mapping.instance.target.TargetTxInstanceEditor;

/** Static access to the singletons of the one in-memory edit domain. */
public final class CoreServicesConfigurator {
    private static final EditDomain DOMAIN = new EditDomain();
    private static final ServiceRegistry SERVICES = new ServiceRegistry(DOMAIN);
    private static final TransientResourceManager RESOURCES = new TransientResourceManager();
    private static final MapEditor MAP_EDITOR = new MapEditor(DOMAIN);
    private static final MappletEditor MAPPLET_EDITOR = new MappletEditor(DOMAIN);
    private static final SourceTxInstanceEditor SOURCE_EDITOR = new SourceTxInstanceEditor(DOMAIN);
    private static final TargetTxInstanceEditor TARGET_EDITOR = new TargetTxInstanceEditor(DOMAIN);
    private static final ReadTxInstanceEditor READ_EDITOR = new ReadTxInstanceEditor(DOMAIN);
    private static final MappletTxInstanceEditor MAPPLET_INSTANCE_EDITOR = new MappletTxInstanceEditor(DOMAIN);
    private static final ExpressionTxInstanceEditor EXPRESSION_EDITOR = new ExpressionTxInstanceEditor(DOMAIN);
    private static final FilterTxInstanceEditor FILTER_EDITOR = new FilterTxInstanceEditor(DOMAIN);
    private static final JoinerTxInstanceEditor JOINER_EDITOR = new JoinerTxInstanceEditor(DOMAIN);
    private static final LookupTxInstanceEditor LOOKUP_EDITOR = new LookupTxInstanceEditor(DOMAIN);

    private CoreServicesConfigurator() {
    }

    /** The domain manager; it is also the {@code EditDomainMediator}. */
    public static EditDomainManager getDomainManager() {
        return DOMAIN;
    }

    public static ServiceRegistry getServiceRegistry() {
        return SERVICES;
    }

    public static TransientResourceManager getTransientResourceManager() {
        return RESOURCES;
    }

    public static MapEditor getMapEditor() {
        return MAP_EDITOR;
    }

    public static MappletEditor getMappletEditor() {
        return MAPPLET_EDITOR;
    }

    public static SourceTxInstanceEditor getSrcInstEditor() {
        return SOURCE_EDITOR;
    }

    public static TargetTxInstanceEditor getTgtInstEditor() {
        return TARGET_EDITOR;
    }

    public static ReadTxInstanceEditor getCDOReadInstEditor() {
        return READ_EDITOR;
    }

    public static MappletTxInstanceEditor getMappletInstEditor() {
        return MAPPLET_INSTANCE_EDITOR;
    }

    public static ExpressionTxInstanceEditor getExpressionInstanceEditor() {
        return EXPRESSION_EDITOR;
    }

    public static FilterTxInstanceEditor getFilterInstanceEditor() {
        return FILTER_EDITOR;
    }

    public static JoinerTxInstanceEditor getJoinerInstEditor() {
        return JOINER_EDITOR;
    }

    public static LookupTxInstanceEditor getLookupInstanceEditor() {
        return LOOKUP_EDITOR;
    }
}
