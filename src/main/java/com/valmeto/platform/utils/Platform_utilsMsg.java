/*
 * Message identifiers for the platform utilities. Each constant pairs a code, used as the lookup
 * key in a locale-specific resource bundle, with a key that is returned as fallback text. Bundles
 * are loaded lazily, one per locale, and cached in a map that all constants share. getText looks
 * up the code, formats any arguments with MessageFormat, and falls back to the key when the bundle
 * or the entry is missing.
 */
package com.valmeto.platform.utils;

import com.valmeto.messages.InfaMessage;
import com.valmeto.messages.InfaMessageEnum;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public enum Platform_utilsMsg implements InfaMessageEnum {
    
    MAPPING_TYPE_NOT_SUPPORTED_FOR_MAPPING_SPEC("PLATFORM_UTILS_0001","MAPPING_TYPE_NOT_SUPPORTED_FOR_MAPPING_SPEC"),
    FAILED_LOOKUPCOMMAND_message_EXCEPTION("PLATFORM_UTILS_0002","FAILED_LOOKUPCOMMAND_message_EXCEPTION"),
    CONVERTER_LOOKUP_ON_NONRELATIONAL_source("PLATFORM_UTILS_0003","CONVERTER_LOOKUP_ON_NONRELATIONAL_source"),
    CONVERTER_LOOKUP_FUNCTION_FAILED_message("PLATFORM_UTILS_0004","CONVERTER_LOOKUP_FUNCTION_FAILED_message");
    private final String msgCode;
    private final String msgKey;
    /**
     * The bundle is resolved through this enum's class loader, so its properties files must sit in
     * this package on that loader's path.
     */
    private static final String resourceBaseName = "com.valmeto.platform.utils.exception-messages";
    /**
     * Cache of one bundle per requested locale, shared by all constants. A null locale fails on
     * the map lookup, because ConcurrentHashMap rejects null keys.
     */
    private static ConcurrentHashMap<Locale, ResourceBundle> bundleMap = new ConcurrentHashMap<Locale, ResourceBundle>();
        
    public static ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    private static ResourceBundle getResourceBundle(Locale locale) {
        ResourceBundle bundle = bundleMap.get(locale);
        // The check and the put are not atomic. Concurrent first requests for the same locale may
        // each load the bundle, and the later put replaces the earlier entry.
        if (bundle == null) {
            // Throws MissingResourceException when no bundle exists. getText and isAvailable catch
            // it, so their callers get fallback text or false instead.
            bundle = ResourceBundle.getBundle(resourceBaseName, locale, Platform_utilsMsg.class.getClassLoader());
            bundleMap.put(locale, bundle);
        }
        return bundle;
    }
    
    Platform_utilsMsg(final String msgCode, final String msgKey) {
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
    
    public InfaMessage getInfaMessage(Object... args) {
        return getInfaMessage(this, args);
    }
    
    public String getText(Locale locale, Object... args) {
        return getText(this, locale, args);
    }
    
    /**
     * Passes null arguments, whereas the varargs overload receives an empty array when given no
     * arguments.
     */
    public static InfaMessage getInfaMessage(Platform_utilsMsg msgId) {
        return new InfaMessage(msgId, null);
    }
    public static InfaMessage getInfaMessage(Platform_utilsMsg msgId, Object... args) {
        return new InfaMessage(msgId, args);
    }
    public static String getText(Platform_utilsMsg msgId) {
        // The explicit Object[] cast makes args null, so the raw bundle text is returned without
        // MessageFormat processing.
        return getText(msgId, Locale.getDefault(), (Object[])null);
    }
    
    public static String getText(Platform_utilsMsg msgId, Object... args) {
        return getText(msgId, Locale.getDefault(), args);
    }
    
    public static String getText(Platform_utilsMsg msgId, Locale locale, Object... args) {
        String unformattedMsg;
        try {
            unformattedMsg = getResourceBundle(locale).getString(msgId.getMsgCode());
            // Skipping MessageFormat keeps the text verbatim. With arguments, a pattern "Field {0}
            // in {1}" and args ("a", "b") yields "Field a in b", and single quotes in the pattern
            // act as escapes.
            if (args == null) {
                return unformattedMsg;
            }
            MessageFormat formatter = new MessageFormat(unformattedMsg, locale);
            return formatter.format(args);
        } catch (MissingResourceException e) {
            // this shouldn't happen.  But in case it does... we return the key and any arguments passed in.
            if (args == null) {
                return msgId.getMsgKey();
            }
            else {
                // For example, a key K with args ("a", 2) gives "K [a, 2]".
                return msgId.getMsgKey() + " " + Arrays.deepToString(args);
            }
        }
    }
    
    public static boolean isAvailable(Platform_utilsMsg msgId) {
        try {
            // Checks only the default locale. A missing bundle and a missing code both end in the
            // catch and yield false.
            String msg = getResourceBundle().getString(msgId.getMsgCode());
            return (msg != null);
        } catch (MissingResourceException e) {
            return false;
        }
    }
}
