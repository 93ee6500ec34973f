/*
 * Defines the message IDs for the statistics helper, each pairing a code used to look up text in a
 * resource bundle with a key that is used when that lookup fails. The instance methods only
 * forward to the static helpers, passing the constant itself. Bundles are loaded per locale
 * through this enum's class loader and cached in a concurrent map. getText formats the text with
 * MessageFormat when arguments are given and otherwise returns it as stored.
 */
package com.valmeto.platform.utils.statshelper;

import com.valmeto.messages.InfaMessage;
import com.valmeto.messages.InfaMessageEnum;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base component for Statshelper messages. This needs to
 * implement InfaMessageEnum.
 */
public enum StatshelperMsg implements InfaMessageEnum {
    JAVA_TYPE_DATE("Statshelper_0001","JAVA_TYPE_DATE"),
    JAVA_TYPE_DOUBLE("Statshelper_0002","JAVA_TYPE_DOUBLE"),
    JAVA_TYPE_INT("Statshelper_0003","JAVA_TYPE_INT"),
    JAVA_TYPE_LONG("Statshelper_0004","JAVA_TYPE_LONG"),
    JAVA_TYPE_NUMBER("Statshelper_0005","JAVA_TYPE_NUMBER"),
    JAVA_TYPE_STRING("Statshelper_0006","JAVA_TYPE_STRING"),
    JAVA_TYPE_BYTE("Statshelper_0007","JAVA_TYPE_BYTE"),
    JAVA_TYPE_BIGDECIMAL("Statshelper_0008","JAVA_TYPE_BIGDECIMAL"),
    NULL("Statshelper_0009","NULL"),
    MAXVALUE("Statshelper_0010","MAXVALUE"),
    MINVALUE("Statshelper_0011","MINVALUE"),
    VALUES_CANNOT_BE_COMPARED("Statshelper_0100","VALUES_CANNOT_BE_COMPARED"),
    VALUES_NOT_COMPARABLE("Statshelper_0101","VALUES_NOT_COMPARABLE"),
    NULL_VALUE_NOT_COMPARABLE("Statshelper_0102","NULL_VALUE_NOT_COMPARABLE"),
    BINARY_VALUES_NOT_COMPARABLE("Statshelper_0103","BINARY_VALUES_NOT_COMPARABLE"),
    VALUE_CANNOT_BE_CONVERTED_TO_TYPE_name("Statshelper_0104","VALUE_CANNOT_BE_CONVERTED_TO_TYPE_name"),
    STATISTICS_INTERNAL_ERROR("Statshelper_0200", "STATISTICS_INTERNAL_ERROR"),
    STATISTICS_HELPER_CANNOT_BE_LOADED("Statshelper_0201", "STATISTICS_HELPER_CANNOT_BE_LOADED"),
    STATISTICS_HELPER_NOT_INITIALIZED("Statshelper_0202", "STATISTICS_HELPER_NOT_INITIALIZED"),
    STATISTICS_HELPER_INITIALIZATION_FAILED("Statshelper_0205", "STATISTICS_HELPER_INITIALIZATION_FAILED"),
    STATISTICS_HELPER_FAILED_TO_ACCESS_SOURCE("Statshelper_0206", "STATISTICS_HELPER_FAILED_TO_ACCESS_SOURCE"),
    STATISTICS_KEY_VALUE_DATATYPE_MISMATCH("Statshelper_0207", "STATISTICS_KEY_VALUE_DATATYPE_MISMATCH"),
    STATISTICS_KEY_VALUES_CANNOT_BE_COMPARED("Statshelper_0208", "STATISTICS_KEY_VALUES_CANNOT_BE_COMPARED")
    ;

    private final String msgCode; // message code, key of the text in the resource bundle
    private final String msgKey;  // msg property key (e.g., used in .properties)

    /*
     * Base name of the resource bundle holding the message texts.
     */
    private static final String resourceBaseName = "com.valmeto.platform.utils.statshelper.exception-messages";
    /**
     * Filled lazily by getResourceBundle, one entry per locale asked for, and never cleared.
     */
    private static ConcurrentHashMap<Locale,ResourceBundle> bundleMap;
    static {
        bundleMap = new ConcurrentHashMap<>();
    }

    /**
     * Reads the default locale on each call, so a later change of the default locale loads and
     * caches a separate bundle.
     */
    public static ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    private static ResourceBundle getResourceBundle(Locale locale) {
        // If two threads miss the cache for the same locale at once, each loads a bundle. The
        // later put replaces the earlier one, and each caller still returns the bundle it loaded
        // itself.
        ResourceBundle bundle = bundleMap.get(locale);
        if(bundle == null) {
            // If no bundle exists for the base name and locale, getBundle throws
            // MissingResourceException. Inside getText, the catch below turns that into the key
            // fallback.
            bundle = ResourceBundle.getBundle(resourceBaseName, locale, StatshelperMsg.class.getClassLoader());
            bundleMap.put(locale, bundle);
        }

        return bundle;
    }

    StatshelperMsg(String msgCode, String msgKey) {
        this.msgCode = msgCode;
        this.msgKey = msgKey;
    }


    @Override
    public String getMsgCode() {
        return msgCode;
    }

    @Override
    public String getMsgKey(){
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

    // ----- static methods

    public static InfaMessage getInfaMessage(StatshelperMsg msgId) {
        // The cast makes the varargs array itself null rather than an array holding one null, so
        // getText later returns the text without formatting.
        return new InfaMessage(msgId, (Object[]) null);
    }

    public static InfaMessage getInfaMessage(StatshelperMsg msgId, Object... args) {
        return new InfaMessage(msgId, args);
    }

    public static String getText(StatshelperMsg msgId) {
        return getText(msgId, Locale.getDefault(), (Object[]) null);
    }

    public static String getText(StatshelperMsg msgId, Object... args) {
        return getText(msgId, Locale.getDefault(), args);
    }

    public static String getText(StatshelperMsg msgId, Locale locale, Object... args) {
        try {
            String unformatedMsg = getResourceBundle(locale).getString(msgId.getMsgCode());
            // With null args the stored text is returned as is, placeholders and quote characters
            // included. An empty array still goes through MessageFormat, so doubled single quotes
            // there come out as one.
            if(args == null) {
                return unformatedMsg;
            }
            MessageFormat formater = new MessageFormat(unformatedMsg, locale);
            return formater.format(args);
        }
        catch (MissingResourceException mre) {
            if(args == null) {
                return msgId.getMsgKey();
            }
            else return msgId.getMsgKey() + " " + Arrays.deepToString(args);
        }
    }

    /**
     * Checks only the default locale's bundle, whatever locale getText is later called with. A
     * missing bundle and a missing code both return false through the catch, and a successful
     * check also leaves that bundle in the cache.
     */
    public static boolean isAvailable(StatshelperMsg msgId) {
        try {
            String msg = getResourceBundle().getString(msgId.getMsgCode());
            return msg != null;
        }
        catch (MissingResourceException mre) {
            return false;
        }
    }
}
