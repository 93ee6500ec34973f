package com.valmeto.platform.utils.relationalbrowse;

import com.valmeto.messages.InfaMessage;
import com.valmeto.messages.InfaMessageEnum;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Enumeration of named messages localized for the relationalbrowser bundle.
 */
public enum RelationalbrowserMsg
    implements InfaMessageEnum
{
    /*
     * DO NOT MODIFY TEXT OF MESSAGE KEYS!
     */
    /**
     * Getting a node failed.
     */
    GET_NODE_FAILED_message_EXCEPTION("Relationalbrowser_0001","GET_NODE_FAILED_message_EXCEPTION");
    

    /**
     * msgCode looks up the text in the bundle. msgKey is the fallback shown when the bundle or the
     * entry is missing.
     */
    private final String msgCode;
    private final String msgKey;

    /**
     * Base name of the resource bundle where messages for this enum are stored.
     */
    private static final String resourceBaseName = "com.valmeto.platform.utils.relationalbrowse.exception-messages";

    /**
     * Map of locale to resource bundle. We cache static messages forever.
     */
    private static ConcurrentHashMap<Locale, ResourceBundle> bundleMap =
        new ConcurrentHashMap<Locale, ResourceBundle>();


    /**
     * Obtain the ResourceBundle for the default Locale.
     * 
     * @return the resource bundle for the default locale.
     */
    public static ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }
    
    /**
     * Obtain the ResourceBundle for the given Locale.
     * 
     * @param locale
     *            the Locale to use
     * @return the resource bundle for the locale.
     */
    private static ResourceBundle getResourceBundle(Locale locale) {

        ResourceBundle bundle = null;
        // Check-then-put without a lock: two threads may both load a bundle for the same locale,
        // and the last put wins. Both come from the same base name and loader, so they hold the
        // same text.
        bundle = bundleMap.get(locale);
        if (bundle == null) {
            bundle =
                ResourceBundle.getBundle(
                    resourceBaseName,
                    locale,
                    // resolve the bundle through this class's classloader, not the caller's.
                    RelationalbrowserMsg.class.getClassLoader());
            // The cache is never cleared, so a bundle stays cached for the life of the class
            // loader.
            bundleMap.put(locale, bundle);
        }
        return bundle;

    }
    
    /**
     * Constructor for an instance of a message entry.
     * 
     * @param msgCode
     *            Code of the message in the bundle.
     * @param msgKey
     *            Identifier of the message.
     */
    RelationalbrowserMsg(String msgCode, String msgKey) {

        this.msgCode = msgCode;
        this.msgKey = msgKey;

    }

    /*
     * *  (non-Javadoc)  * @see com.valmeto.messages.InfaMessageEnum#getMsgCode()
     */
    public String getMsgCode() {
        return msgCode;
    }

    /*
     * *  (non-Javadoc)  * @see com.valmeto.messages.InfaMessageEnum#getMsgKey()
     */
    public String getMsgKey() {
        return msgKey;
    }

    /*
     * *  (non-Javadoc)  * @see com.valmeto.messages.InfaMessageEnum#getInfaMessage()
     */
    public InfaMessage getInfaMessage() {
        return getInfaMessage(this);
    }

    /*
     * *  (non-Javadoc)  * @see com.valmeto.messages.InfaMessageEnum#getInfaMessage(java.lang.Object[])
     */
    public InfaMessage getInfaMessage(Object... args) {
        return getInfaMessage(this, args);
    }

    /*
     * *  (non-Javadoc)  * @see
     * com.valmeto.messages.InfaMessageEnum#getText(java.util.Locale, java.lang.Object[])
     */
    public String getText(Locale locale, Object... args) {
        return getText(this, locale, args);
    }

    /**
     * Obtain a InfaMessage representing an enum value. This method can be used for displaying localized messages for
     * either UI or server logging messages.
     * 
     * @param msgId
     *            Specify an enum value used to represent the message pattern
     * @return InfaMessage containing the correct message pattern and no arguments.
     */
    public static InfaMessage getInfaMessage(RelationalbrowserMsg msgId) {
        // The null array stands for "no arguments"; getText then returns the pattern without
        // formatting it.
        return new InfaMessage(msgId, (Object[]) null);
    }

    /**
     * Obtain an InfaMessage representing a enum value. This method can be used for displaying localized messages for
     * either UI or server logging messages.
     * 
     * @param msgId
     *            Specify an enum value used to represent the message pattern
     * @param args
     *            Specify an array of values to put into the pattern. If the pattern specifies certain parameters, then
     *            put the actual values in this array (formatting should be performed at actual message usage side or in
     *            UI)
     * @return InfaMessage containing the correct message pattern and arguments.
     */
    public static InfaMessage getInfaMessage(RelationalbrowserMsg msgId, Object... args) {
        return new InfaMessage(msgId, args);
    }

    /**
     * Obtain a string of formatted text for a particular message enum value, using the default locale.
     * 
     * @param msgId
     *            Specify a enum value used to represent the message pattern
     * @return the correct message pattern
     */
    public static String getText(RelationalbrowserMsg msgId) {
        // The cast makes null the whole varargs array rather than one null element, so the
        // unformatted path is taken.
        return getText(msgId, Locale.getDefault(), (Object[]) null);
    }

    /**
     * Obtain a string of formatted text for a particular message enum value, using the default locale.
     * 
     * @param msgId
     *            Specify a enum value used to represent the message pattern
     * @param args
     *            Specify an array of values to put into the pattern. If the pattern specifies certain parameters, then
     *            put the actual values in this array (formatting should be performed at actual message usage side or in
     *            UI)
     * @return the correct message pattern with its parameters substituted with the actual values.
     */
    public static String getText(RelationalbrowserMsg msgId, Object... args) {
        return getText(msgId, Locale.getDefault(), args);
    }

    /**
     * Obtain a string of formatted text for a particular message enum value, using specified locale.
     * 
     * @param msgId
     *            Specify an enum value used to represent the message pattern
     * @param locale
     *            Specify a locale
     * @param args
     *            Specify an array of values to put into the pattern. If the pattern specifies certain parameters, then
     *            put the actual values in this array (formatting should be performed at actual message usage side or in
     *            UI)
     * @return the correct message pattern with its parameters substituted with the actual values.
     */
    public static String getText(RelationalbrowserMsg msgId, Locale locale, Object... args) {
        try {
            String unformattedMsg = getResourceBundle(locale).getString(msgId.getMsgCode());

            // With null args the pattern is returned raw, so quote and brace escaping in it is not
            // processed. An empty array still goes through MessageFormat.
            if (args == null)
                return unformattedMsg;

            // Formatting uses the same locale as the bundle, so numbers and dates follow that
            // locale.
            MessageFormat formatter = new MessageFormat(unformattedMsg, locale);

            return formatter.format(args);

        }

        catch (MissingResourceException e) {
            // if we can't find the message in the resource bundle then
            // just display the enum constant along with value of the parameters
            if (args == null)
                return msgId.getMsgKey();

            // Example: with args {"x", 3} and no bundle entry, the result is the message key
            // followed by " [x, 3]". deepToString also prints nested arrays element by element.
            return msgId.getMsgKey() + " " + Arrays.deepToString(args);
        }

    }

    /**
     * Determine if a message is available in the resource bundle, using default locale.
     * 
     * @param msgId
     *            Specify a enum value used to represent the message pattern
     * @return true if message is available.
     */
    public static boolean isAvailable(RelationalbrowserMsg msgId) {
        // Checks only the default locale; a message present only in another locale's bundle is
        // reported as unavailable.
        try {
            String msg = getResourceBundle().getString(msgId.getMsgCode());
            return msg != null;
        }

        catch (MissingResourceException e) {
            // Catches a missing bundle as well as a missing entry; getBundle and getString both
            // throw MissingResourceException.
            return false;
        }

    }
}
