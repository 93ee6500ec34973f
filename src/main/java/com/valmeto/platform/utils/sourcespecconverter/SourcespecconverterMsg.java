/*
 * Message catalogue for the converter package. Each constant pairs a code, used as the key into a
 * localized resource bundle, with a key string that serves as fallback text. Text lookup loads the
 * bundle for the requested locale through a per-locale cache, formats it with MessageFormat when
 * arguments are given, and falls back to the key when the bundle or the entry is missing.
 * InfaMessage instances just carry the constant and its arguments.
 */
package com.valmeto.platform.utils.sourcespecconverter;

import com.valmeto.messages.InfaMessage;
import com.valmeto.messages.InfaMessageEnum;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Exception and info messages for Sourcespecconverter.
 * 
 */
// Various constants for runtime messages.
public enum SourcespecconverterMsg implements InfaMessageEnum {

    /**
     * The first string is the bundle lookup code, and the second is the text returned if that code
     * cannot be found.
     */
    CONVERTER_FAILED_message_EXCEPTION("Sourcespecconverter_0001", "CONVERTER_FAILED_message_EXCEPTION"),
    CONVERTER_FAILED_COMMAND_message_EXCEPTION("Sourcespecconverter_0002",
            "CONVERTER_FAILED_COMMAND_message_EXCEPTION"),
    CONVERTER_FAILED_INVALID_RULE_MAPPLET_message("Sourcespecconverter_0003",
            "CONVERTER_FAILED_INVALID_RULE_MAPPLET_message"),
    CONVERTER_FAILED_dso_RUNTIMECONFIG_NOTFOUND_EXCEPTION("Sourcespecconverter_0004",
            "CONVERTER_FAILED_dso_RUNTIMECONFIG_NOTFOUND_EXCEPTION"),
    SOURCE_SPEC_FACTORY_FAILED_NOT_SOURCEABLE_EXCEPTION("Sourcespecconverter_0005",
            "SOURCE_SPEC_FACTORY_FAILED_NOT_SOURCEABLE_EXCEPTION"),
    SOURCE_SPEC_FACTORY_FAILED_iclass_MISSING_ADAPTER_EXCEPTION("Sourcespecconverter_0006",
            "SOURCE_SPEC_FACTORY_FAILED_iclass_MISSING_ADAPTER_EXCEPTION"),
    SOURCE_SPEC_FACTORY_FAILED_iclass_message_FAILURE_EXCEPTION("Sourcespecconverter_0007",
            "SOURCE_SPEC_FACTORY_FAILED_iclass_message_FAILURE_EXCEPTION"),
    SOURCEABLE_FACTORY_REGISTRATION_MISSING_STRATEGY_TYPE_EXCEPTION("Sourcespecconverter_0201",
            "SOURCEABLE_FACTORY_REGISTRATION_MISSING_STRATEGY_TYPE_EXCEPTION"),
    SOURCEABLE_FACTORY_REGISTRATION_strategytype_DUPLICATE_STRATEGY_TYPE_EXCEPTION("Sourcespecconverter_0202",
            "SOURCEABLE_FACTORY_REGISTRATION_strategytype_DUPLICATE_STRATEGY_TYPE_EXCEPTION"),
    SOURCE_SPEC_SIGNATURE_DELEGATE_REGISTRATION_MISSING_STRATEGY_TYPE_EXCEPTION("Sourcespecconverter_0401",
            "SOURCE_SPEC_SIGNATURE_DELEGATE_REGISTRATION_MISSING_STRATEGY_TYPE_EXCEPTION"),
    SOURCE_SPEC_SIGNATURE_DELEGATE_REGISTRATION_strategytype_DUPLICATE_STRATEGY_TYPE_EXCEPTION("Sourcespecconverter_0402",
            "SOURCE_SPEC_SIGNATURE_DELEGATE_REGISTRATION_strategytype_DUPLICATE_STRATEGY_TYPE_EXCEPTION");

    // Base name of the message bundle on the classpath
    private static final String resourceBaseName = "com.valmeto.platform.utils.sourcespecconverter.exception-messages";

    /**
     * Code used as the bundle key in getText and isAvailable.
     */
    private final String msgCode;
    private final String msgKey;

    // Loaded bundles, cached per locale
    private static ConcurrentHashMap<Locale, ResourceBundle> bundleMap = new ConcurrentHashMap<>();

    // return ResourceBundle for default Locale loading from classpath
    public static ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    /**
     * Checks the cache first and loads through this enum's class loader only on a miss. A missing
     * bundle makes getBundle throw MissingResourceException, which getText and isAvailable catch.
     * If two threads miss at once, both may load, and the later put wins.
     */
    private static ResourceBundle getResourceBundle(Locale locale) {
        ResourceBundle bundle = bundleMap.get(locale);
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(resourceBaseName, locale, SourcespecconverterMsg.class.getClassLoader());
            bundleMap.put(locale, bundle);
        }
        return bundle;
    }

    // enum constructor
    private SourcespecconverterMsg(String code, String key) {
        this.msgCode = code;
        this.msgKey = key;
    }

    @Override
    public String getMsgCode() {
        return msgCode;
    }

    @Override
    public String getMsgKey() {
        return msgKey;
    }

    @Override
    public InfaMessage getInfaMessage() {
        return getInfaMessage(this);
    }

    @Override
    public InfaMessage getInfaMessage(Object... args) {
        return getInfaMessage(this, args);
    }

    @Override
    public String getText(Locale locale, Object... args) {
        return getText(this, locale, args);
    }

    // Access to formatted messages
    public static InfaMessage getInfaMessage(SourcespecconverterMsg msgId) {
        return new InfaMessage(msgId, (Object[]) null);
    }

    public static InfaMessage getInfaMessage(SourcespecconverterMsg msgId, Object... args) {
        return new InfaMessage(msgId, args);
    }

    public static String getText(SourcespecconverterMsg msgId) {
        // The null cast selects the unformatted path; calling the varargs overload with no
        // arguments would pass an empty array and go through MessageFormat instead.
        return getText(msgId, Locale.getDefault(), (Object[]) null);
    }

    public static String getText(SourcespecconverterMsg msgId, Object... args) {
        return getText(msgId, Locale.getDefault(), args);
    }

    public static String getText(SourcespecconverterMsg msgId, Locale locale, Object... args) {
        try {
            String unformattedMsg = getResourceBundle(locale).getString(msgId.getMsgCode());
            // Null args skip MessageFormat, so quotes and braces in the bundle text come back
            // exactly as written.
            if (args == null) {
                return unformattedMsg;
            }
            // Example: the pattern "{0} failed" with args ["load"] formats to "load failed", using
            // the locale for numbers and dates.
            MessageFormat formatter = new MessageFormat(unformattedMsg, locale);
            return formatter.format(args);
        } catch (MissingResourceException mre) {
            // Reached when the bundle or the code is missing. For example, key
            // CONVERTER_FAILED_message_EXCEPTION with args ["a", 3] returns
            // "CONVERTER_FAILED_message_EXCEPTION [a, 3]", and deepToString also expands nested
            // arrays.
            if (args == null) {
                return msgId.getMsgKey();
            } else {
                return msgId.getMsgKey() + " " + Arrays.deepToString(args);
            }
        }
    }

    /**
     * Always checks the default locale, not any locale a later getText call might use, and returns
     * false when the bundle or the code is absent.
     */
    public static boolean isAvailable(SourcespecconverterMsg msgId) {
        try {
            String msg = getResourceBundle().getString(msgId.getMsgCode());
            return (msg != null);
        } catch (MissingResourceException mre) {
            return false;
        }
    }

}
