/*
 * Message identifiers for the mapping specification converter, each tying a numbered code to a
 * symbolic key. The code selects text from this package's exception-messages bundle, which is
 * loaded once per locale and kept in a static map. Callers either wrap a constant and its
 * arguments in an InfaMessage or render text directly through getText. getText formats the
 * arguments and, when lookup fails, falls back to the key plus the arguments.
 */
package com.valmeto.platform.utils.mappingspecconverter;

import com.valmeto.messages.InfaMessage;
import com.valmeto.messages.InfaMessageEnum;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public enum MappingspecconverterMsg implements InfaMessageEnum {
	/**
	 * The first argument is the bundle key and must match an entry in the properties files. The
	 * second is shown only when that entry cannot be found, so changing a code without updating
	 * the bundle silently switches the output to the fallback.
	 */
	CONVERTER_mappingspec_NO_SOURCES_EXCEPTION("Mappingspecconverter_0001", "CONVERTER_mappingspec_NO_SOURCES_EXCEPTION"),
	CONVERTER_ILLEGALDATATYPE_sourcefield_source_EXCEPTION("Mappingspecconverter_0002", "CONVERTER_ILLEGALDATATYPE_sourcefield_source_EXCEPTION"),
	CONVERTER_UNKNOWN_POWERMARTTYPE_sourcefield_source_EXCEPTION("Mappingspecconverter_0003", "CONVERTER_UNKNOWN_POWERMARTTYPE_sourcefield_source_EXCEPTION"),
	CONVERTER_UNKNOWN_NATIVETYPE_sourcefield_source_EXCEPTION("Mappingspecconverter_0004", "CONVERTER_UNKNOWN_NATIVETYPE_sourcefield_source_EXCEPTION"),
	CONVERTER_mappingspec_NO_TARGET_EXCEPTION("Mappingspecconverter_0005", "CONVERTER_mappingspec_NO_TARGET_EXCEPTION"),
	CONVERTER_ILLEGALDATATYPE_targetfield_target_EXCEPTION("Mappingspecconverter_0006", "CONVERTER_ILLEGALDATATYPE_targetfield_target_EXCEPTION"),
	CONVERTER_UNKNOWN_POWERMARTTYPE_targetfield_target_EXCEPTION("Mappingspecconverter_0007", "CONVERTER_UNKNOWN_POWERMARTTYPE_targetfield_target_EXCEPTION"),
	CONVERTER_INVALID_JOIN_CONDITION_EXCEPTION("Mappingspecconverter_0008", "CONVERTER_INVALID_JOIN_CONDITION_EXCEPTION"),
	CONVERTER_FAILED_RETRIEVE_DSQINSTANCE_JOINCONDITION_EXCEPTION("Mappingspecconverter_0009", "CONVERTER_FAILED_RETRIEVE_DSQINSTANCE_JOINCONDITION_EXCEPTION"),
	CONVERTER_FAILED_RETRIEVE_field_JOINCONDITION_EXCEPTION("Mappingspecconverter_0010", "CONVERTER_FAILED_RETRIEVE_field_JOINCONDITION_EXCEPTION"),
	CONVERTER_INVALID_JOINER_TRANSFORMATION_EXCEPTION("Mappingspecconverter_0011", "CONVERTER_INVALID_JOINER_TRANSFORMATION_EXCEPTION"),
	CONVERTER_UNRECOGNIZED_EXPRESSION_TRANSFORMATION_EXCEPTION("Mappingspecconverter_0012", "CONVERTER_UNRECOGNIZED_EXPRESSION_TRANSFORMATION_EXCEPTION"),
	CONVERTER_FAILED_RETRIEVE_targetfield_target_expressionfield_EXCEPTION("Mappingspecconverter_0013", "CONVERTER_FAILED_RETRIEVE_targetfield_target_expressionfield_EXCEPTION"),
	CONVERTER_DUPLICATE_field_EXCEPTION("Mappingspecconverter_0014", "CONVERTER_DUPLICATE_field_EXCEPTION"),
	CONVERTER_INVALID_EXPRESSION_field_EXCEPTION("Mappingspecconverter_0015", "CONVERTER_INVALID_EXPRESSION_field_EXCEPTION"),
	CONVERTER_FAILED_RETRIEVE_widget_EXCEPTION("Mappingspecconverter_0016", "CONVERTER_FAILED_RETRIEVE_widget_EXCEPTION"),
	CONVERTER_FAILED_RETRIEVE_field_widget_EXCEPTION("Mappingspecconverter_0017", "CONVERTER_FAILED_RETRIEVE_field_widget_EXCEPTION"),
	MAPPINGSPEC_VALIDATION_message_EXCEPTION("Mappingspecconverter_0018", "MAPPINGSPEC_VALIDATION_message_EXCEPTION"),
	/**
	 * Shares its key with a constant in Platform_utilsMsg but has its own code, so the two resolve
	 * against different bundles.
	 */
	MAPPING_TYPE_NOT_SUPPORTED_FOR_MAPPING_SPEC("Mappingspecconverter_0019", "MAPPING_TYPE_NOT_SUPPORTED_FOR_MAPPING_SPEC"),
	CONVERTER_FAILED_COMMAND_message_EXCEPTION("Mappingspecconverter_0020", "CONVERTER_FAILED_COMMAND_message_EXCEPTION"),
	CONVERTER_FAILED_CREATE_MAPPING_COMMAND_message_EXCEPTION("Mappingspecconverter_0021", "CONVERTER_FAILED_CREATE_MAPPING_COMMAND_message_EXCEPTION"),
	CONVERTER_FAILED_SET_DESCRIPTION_field_EXCEPTION("Mappingspecconverter_0022", "CONVERTER_FAILED_SET_DESCRIPTION_field_EXCEPTION"),
	CONVERTER_ILLEGALDATATYPE_field_udf_EXCEPTION("Mappingspecconverter_0023", "CONVERTER_ILLEGALDATATYPE_field_udf_EXCEPTION"),
	CONVERTER_udf_CREATION_INTERNAL_ERROR_EXCEPTION("Mappingspecconverter_0024", "CONVERTER_udf_CREATION_INTERNAL_ERROR_EXCEPTION");
    private final String msgCode;
    private final String msgKey;
    /**
     * Differs from the parent package's base name, so this enum reads only its own bundle.
     */
    private static final String resourceBaseName = "com.valmeto.platform.utils.mappingspecconverter.exception-messages";
    /**
     * Keyed by Locale, with entries never removed, so it holds one bundle for each distinct locale
     * ever requested.
     */
    private static ConcurrentHashMap<Locale, ResourceBundle> bundleMap = new ConcurrentHashMap<Locale, ResourceBundle>();
        
    /**
     * Public entry point that uses the JVM default locale. The locale-taking variant is private
     * and is reached only through getText.
     */
    public static ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    private static ResourceBundle getResourceBundle(Locale locale) {
        ResourceBundle bundle = bundleMap.get(locale);
        if (bundle == null) {
            // Uses this enum's class loader rather than the caller's, so the bundle is found
            // wherever this class was loaded from.
            bundle = ResourceBundle.getBundle(resourceBaseName, locale, MappingspecconverterMsg.class.getClassLoader());
            bundleMap.put(locale, bundle);
        }
        return bundle;
    }
    
    MappingspecconverterMsg(final String msgCode, final String msgKey) {
        this.msgCode = msgCode;
        this.msgKey = msgKey;
    }
    public String getMsgCode() {
        return msgCode;
    }
    
    public String getMsgKey() {
        return msgKey;
    }
    
    public InfaMessage getInfaMessage() {
        return getInfaMessage(this);
    }
    
    /**
     * A call with no arguments binds to getInfaMessage() above instead, which passes null rather
     * than an empty array.
     */
    public InfaMessage getInfaMessage(Object... args) {
        return getInfaMessage(this, args);
    }
    
    public String getText(Locale locale, Object... args) {
        // Resolves to the static three-argument getText, because args is already an Object[].
        return getText(this, locale, args);
    }
    
    public static InfaMessage getInfaMessage(MappingspecconverterMsg msgId) {
        return new InfaMessage(msgId, null);
    }
    public static InfaMessage getInfaMessage(MappingspecconverterMsg msgId, Object... args) {
        return new InfaMessage(msgId, args);
    }
    public static String getText(MappingspecconverterMsg msgId) {
        // Null args, not an empty array, is what makes getText return the bundle string
        // unformatted.
        return getText(msgId, Locale.getDefault(), (Object[])null);
    }
    
    public static String getText(MappingspecconverterMsg msgId, Object... args) {
        return getText(msgId, Locale.getDefault(), args);
    }
    
    public static String getText(MappingspecconverterMsg msgId, Locale locale, Object... args) {
        String unformattedMsg;
        try {
            unformattedMsg = getResourceBundle(locale).getString(msgId.getMsgCode());
            // An empty args array is not null, so it still goes through MessageFormat, which turns
            // a doubled single quote into one. Only null returns the stored text exactly.
            if (args == null) {
                return unformattedMsg;
            }
            MessageFormat formatter = new MessageFormat(unformattedMsg, locale);
            // Placeholders whose index is beyond the length of args stay as {n} in the output, and
            // extra args are ignored. For example, "{0} and {1}" with args ("x") gives "x and
            // {1}".
            return formatter.format(args);
        } catch (MissingResourceException e) {
            // this shouldn't happen.  But in case it does... we return the key and any arguments passed in.
            if (args == null) {
                return msgId.getMsgKey();
            }
            else {
                // Arrays.deepToString also expands nested arrays. For example, args ("col", new
                // int[]{1, 2}) appends " [col, [1, 2]]" to the key.
                return msgId.getMsgKey() + " " + Arrays.deepToString(args);
            }
        }
    }
    
    public static boolean isAvailable(MappingspecconverterMsg msgId) {
        try {
            String msg = getResourceBundle().getString(msgId.getMsgCode());
            // Reached only when getString returned, so a present entry gives true. A missing
            // bundle or code lands in the catch instead.
            return (msg != null);
        } catch (MissingResourceException e) {
            return false;
        }
    }
}
