package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

public final class TObjectConverterConstants {

	/**
	 * Common constants used for TObject creation and linkage
	 */
	public static final int REPOSIT_OBJECT_STATUS_NEW = 1;
	public static final int IS_VISIBLE = 1;
	// TableType in TRepSource TObjects
	public static final int RELATIONAL_TABLE = 1;
	public static final int NON_RELATIONAL_TABLE = 2;

	// SrcType in DBD TObject
	public static final int NON_RELATIONAL_DBD = 1;
	/**
	 * SrcType numbering is reversed from TableType: here relational is 2, while RELATIONAL_TABLE
	 * is 1.
	 */
	public static final int RELATIONAL_DBD = 2;

	// TableFieldype in source and widget fields
	public static final int RELATIONAL_TABLE_FIELD = 0; // relational
	public static final int NON_RELATIONAL_TABLE_FIELD = 1; // flat file

	/**
	 * NULL_ALLOWED is 0 and NULL_NOT_ALLOWED is 1, which is the reverse of what a boolean reading
	 * would suggest.
	 */
	public static final int NULL_ALLOWED = 0; // null type
	public static final int NULL_NOT_ALLOWED = 1; // null type

	/**
	 * Same value as TABLEGROUP_HAS_INOUTS, but the two are used in different fields and never
	 * compared.
	 */
	public static final int TABLE_TYPE_WIDGET = 3; // relationship between
	// widget and data source obj

	// KeyType in TSourceField and TTargetField

	public static final int KEYNON = 0; // No KEY
	public static final int KEYPRI = 1; // KEYPRI
	public static final int KEYFOR = 8; // KEYFOR

	// tableGroupmap in TransformGroup (Some of them might not be used/needed
	// for our use cases.
	public static final int TABLEGROUP_HAS_NONE = 0; // Does not have any
	// inputs/outputs
	public static final int TABLEGROUP_HAS_INPUTS = 1; // Only Inputs
	public static final int TABLEGROUP_HAS_OUTPUTS = 2; // only outputs
	public static final int TABLEGROUP_HAS_INOUTS = 3; // has both inputs and
	// outputs
	public static final int TABLEGROUP_IS_DEFAULT = 4; // Primary (input) group of an
	// Active Group

	// Port types
	public static int PM_FIELD_INPUT = 1;
	/**
	 * Port types are bit flags that get OR-ed, so input plus output is 1 | 2 = 3; any new flag
	 * needs a bit no other flag uses.
	 */
	public static int PM_FIELD_OUTPUT = 2;
	public static int PM_FIELD_VARIABLE = 4;
	public static int PM_FIELD_LOOKUP = 8;
	/**
	 * PM_FIELD_RETURN_ONLY has the same bit value as PM_FIELD_VARIABLE, so a port type with bit 4
	 * set cannot tell them apart; the two are never meant to be set together.
	 */
	public static int PM_FIELD_RETURN_ONLY = 4; // Same as variable
	// but not used simultaneously
	public static int PM_FIELD_JOIN_SIZE = 64; // Join size
	// Expression Transformation Macro port types
	public static int TEXPRMACRO_CALLABLE = 0x1;

	public static int TEXPRMACRO_NONCALLABLE = 0x2;

	public static final String PM_SOURCE = "Source Definition";
	public static final String PM_DSQ = "Source Qualifier";
	public static final String PM_MAPPLET = "Mapplet";

	public static final String PM_MAPPLET_OUTPUT = "Output Transformation";

	/**
	 * Prefix for source qualifier names, so a source named EMP gets a qualifier named SQ_EMP.
	 */
	public static final String DSQ_PREFIX = "SQ_";
	
	public static final String SDO_LEVEL_RESOURCE_ANNOTATION_KEY = "com.valmeto.platform.sourcedataobject";
	public static final String SDO_LEVEL_ANNOTATION_NAMESPACE = "defaultResource";

}
