package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.metadata.common.mappingspec.Target;
import com.valmeto.metadata.common.mappingspec.TargetField;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.platform.utils.mappingspecconverter.MappingspecconverterMsg;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.powercenter.PMObjectType;
import com.valmeto.powercenter.PowercenterIFactory;
import com.valmeto.powercenter.TMappletWidget;
import com.valmeto.powercenter.TRepObjectType;
import com.valmeto.powercenter.TRepWidget;
import com.valmeto.powercenter.TWidgetField;
import com.valmeto.powercenter.TWidgetInstance;

import java.util.Iterator;
import java.util.List;

/**
 * This class represents the Mapplet output transformation.
 * It provides a consistent interface to snippets by providing ways to
 * read the MappingSpec structure and create a TWidgetInstance for the
 * mapplet output transformation
 */
public final class TMappletTargetBuilder
{
    /**
     * The instance of the mapplet output transformation.
     */
    private TWidgetInstance mappletOutputInstance = null;

    /**
     * Simple constructor for instances where the TWidgetInstance has not yet been created.
     */
    public TMappletTargetBuilder()
    {
    }

    /**
     * Constructor wrapping an existing output instance.
     * @param mappletOutputInst the mapplet output instance to wrap.
     */
    public TMappletTargetBuilder( TWidgetInstance mappletOutputInst )
    {
        mappletOutputInstance = mappletOutputInst;
    }

    /**
     * Returns the output instance created/wrapped by this class.
     *
     * @return returns the output instance created/wrapped by this class.
     */
    private TWidgetInstance getOutputInstance()
    {
        return mappletOutputInstance;
    }

    /**
     * Creates a TWidgetInstance representing the Mapplet output transformation.
     *
     * @param mappletWidget the mapplet widget to use in creating the context of the transformation.
     * @param mappingSpecTarget the target to link into the mapplet output.
     *
     * @return the TWidgetInstance for the Mapplet output transformation.
     *
     * @throws InvalidMappingSpecException
     */
    public TWidgetInstance createTargetInstance( TMappletWidget mappletWidget, Target mappingSpecTarget )
        throws InvalidMappingSpecException
    {
        // Group
        createMappletOutputTarget( mappletWidget, mappingSpecTarget );

        // Add all TargetFields in the TargetSet
        List<TargetField> targetFields = mappingSpecTarget.getTargetFields();

        // Fields are added in the spec's order. The first field whose type is not a DataType
        // aborts the loop with an exception, leaving earlier fields already attached.
        Iterator<TargetField> tgtFieldIterator = targetFields.iterator();
        while ( tgtFieldIterator.hasNext() )
        {
            // create TWidgetField and hook it up to the Target definition
            // object
            TargetField tgtField = tgtFieldIterator.next();
            addTargetField( tgtField );
        }

        return getOutputInstance();
    }

    /**
     * Creates a Target Definition (TRepWidget) and an Instance.
     *
     * @param mappletWidget the mapplet widget holding the loader mapping
     * @param mappingSpecTarget the core content of the producer objtype "Target" node
     *
     */
    private void createMappletOutputTarget( TMappletWidget mappletWidget, Target mappingSpecTarget )
    {
        // The mapplet must already have its loader mapping, since both the widget and its instance
        // are registered in it.
        assert mappletWidget.getMapping() != null;

        // Create the Target Definition
        TRepWidget outputWidget = createTargetWidget( mappingSpecTarget.getName(), mappletWidget );

        // Create the Target Widget instance
        mappletOutputInstance = createTargetWidgetInstance( outputWidget, mappletWidget );
    }

    /**
     * Creates a target widget.
     *
     * @param widgetName the widget name to use.
     * @param mappletWidget the mappletWidget to add the new widget to.
     */
    private TRepWidget createTargetWidget( String widgetName, TMappletWidget mappletWidget )
    {
        //      Instantiate and fill in output Widget
        TRepWidget mappletOutputWidget = PowercenterIFactory.I_INSTANCE.createTRepWidget();
        mappletOutputWidget.setName( widgetName );
        mappletOutputWidget.setBusinessName( widgetName );
        mappletOutputWidget.setTableName( widgetName );
        TRepObjectType objType = PowercenterIFactory.I_INSTANCE.createTRepObjectType();
        objType.setObjectType( PMObjectType.PM_OUTPUT_WIDGET );
        objType.setObjectTypeName( "Output Transformation" );
        mappletOutputWidget.setWidgetType( objType );
        mappletOutputWidget.setStatus( TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW );
        mappletOutputWidget.setIsVisible( TObjectConverterConstants.IS_VISIBLE );
        // Add the widget to the mapplet's loader mapping.
        mappletWidget.getMapping().getWidgetList().add( mappletOutputWidget );
        return mappletOutputWidget;
    }

    /**
     * Creates an instance of a given output Widget.
     *
     * @param mappletOutputWidget the mapplet output transformation definition.
     * @param mappletWidget the mapplet widget.
     *
     * @return the instance of the mapplet output transformation.
     */
    private TWidgetInstance createTargetWidgetInstance( TRepWidget mappletOutputWidget,
        TMappletWidget mappletWidget )
    {
        // This local shadows the field of the same name. The caller assigns the returned value to
        // the field.
        TWidgetInstance mappletOutputInstance = PowercenterIFactory.I_INSTANCE.createTWidgetInstance();
        mappletOutputInstance.setName( mappletOutputWidget.getName() );
        mappletOutputInstance.setStatus( TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW );
        // Link
        mappletOutputInstance.setWidget( mappletOutputWidget );
        // Add the instance to the mapplet's loader mapping.
        mappletOutputInstance.setMapping( mappletWidget.getMapping() );
        mappletWidget.getMapping().getInstanceList().add( mappletOutputInstance );

        return mappletOutputInstance;
    }

    /**
     * Adds a target field to the passed in target.
     *
     * @param fieldInfo the MM target field to convert to a target field.
     *
     * @return the generated field.
     */
    private TWidgetField addTargetField( TargetField fieldInfo )
        throws InvalidMappingSpecException
    {
        TRepWidget outputWidget = (TRepWidget)mappletOutputInstance.getWidget();
        DataType fieldType = null;

        // Only concrete DataType field types can become ports. Any other Type is rejected, naming
        // the field and the output widget.
        if ( fieldInfo.getType() instanceof DataType )
        {
            fieldType = (DataType)fieldInfo.getType();
            // Create an output Widget field with the same values as the Definition Table Field
            TWidgetField field = TWidgetFieldBuilder.createWidgetField( outputWidget,
                fieldInfo.getName(), fieldType, fieldInfo.getScale(),
                fieldInfo.getPrecision() );
            // On the output transformation, target fields are inputs. TMappletBuilder mirrors them
            // as outputs on the mapplet itself.
            field.setPortType( TObjectConverterConstants.PM_FIELD_INPUT );
            field.setTable( outputWidget );
            field.setParent( outputWidget );
            // If we have a description annotation use it as the description/comment
            // for this field. Otherwise do nothing.
            String description =
                TObjectConverterConverterUtils.getDescriptionFromDescriptionAnnotation( fieldInfo );
            // A field without a description annotation keeps whatever description the field
            // builder gave it.
            if ( description != null )
            {
                field.setDescription( description );
            }

            return field;
        } else
        {
            throw new InvalidMappingSpecException( MappingspecconverterMsg.CONVERTER_ILLEGALDATATYPE_targetfield_target_EXCEPTION,
                fieldInfo.getName(), outputWidget.getName() );
        }
    }
}
