/*
 * Catalog of name-reference resolution messages. Each constant pairs a code, used to look up
 * localized text in a resource bundle, with a key that is returned when no text can be found.
 * Bundles are loaded through this enum's class loader and cached per locale in a concurrent map.
 * getText looks up the code and formats it with MessageFormat when arguments are given; if the
 * bundle or entry is missing, it falls back to the key plus the arguments. The getInfaMessage
 * overloads wrap a constant and its arguments in an InfaMessage.
 */
package com.valmeto.platform.utils.namerefresolver;

import com.valmeto.messages.InfaMessage;
import com.valmeto.messages.InfaMessageEnum;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public enum NamerefresolverMsg implements InfaMessageEnum  {
	
	// Regular messages (messageCodes 1-50) 
	
	NAMEREFRESOLVER_objname_objclass_sourcepropname_destpropname_NAMED_GENERAL_EXCEPTION("Namerefresolver_0001", "NAMEREFRESOLVER_objname_objclass_sourcepropname_destpropname_NAMED_GENERAL_EXCEPTION"), 
	NAMEREFRESOLVER_objclass_sourcepropname_destpropname_UNNAMED_GENERAL_EXCEPTION("Namerefresolver_0002", "NAMEREFRESOLVER_objclass_sourcepropname_destpropname_UNNAMED_GENERAL_EXCEPTION"), 
	
	NAMEREFRESOLVER_objname_objclass_NAMED_UNKNOWN_EXCEPTION("Namerefresolver_0003", "NAMEREFRESOLVER_objname_objclass_NAMED_UNKNOWN_EXCEPTION"), 
	NAMEREFRESOLVER_objclass_UNNAMED_UNKNOWN_EXCEPTION("Namerefresolver_0004", "NAMEREFRESOLVER_objclass_UNNAMED_UNKNOWN_EXCEPTION"), 
	
	NAMEREFRESOLVER_REGISTRATION_MISSING_STRATEGY_TYPE_EXCEPTION("Namerefresolver_0005", "NAMEREFRESOLVER_REGISTRATION_MISSING_STRATEGY_TYPE_EXCEPTION"),
	NAMEREFRESOLVER_REGISTRATION_strategytype_DUPLICATE_STRATEGY_TYPE_EXCEPTION("Namerefresolver_0006", "NAMEREFRESOLVER_REGISTRATION_strategytype_DUPLICATE_STRATEGY_TYPE_EXCEPTION"),
	
	NAMEREFRESOLVER_objname_objclass_sourcepropname_destpropname_NAMED_DEST_PROP_NOT_FOUND_EXCEPTION("Namerefresolver_0007", "NAMEREFRESOLVER_objname_objclass_sourcepropname_destpropname_NAMED_DEST_PROP_NOT_FOUND_EXCEPTION"),
	NAMEREFRESOLVER_objclass_sourcepropname_destpropname_UNNAMED_DEST_PROP_NOT_FOUND_EXCEPTION("Namerefresolver_0008", "NAMEREFRESOLVER_objclass_sourcepropname_destpropname_UNNAMED_DEST_PROP_NOT_FOUND_EXCEPTION"),
	
	NAMEREFRESOLVER_objname_objclass_sourcepropname_destpropname_strategytype_NAMED_STRATEGY_TYPE_NOT_FOUND_EXCEPTION("Namerefresolver_0009", "NAMEREFRESOLVER_objname_objclass_sourcepropname_destpropname_strategytype_NAMED_STRATEGY_TYPE_NOT_FOUND_EXCEPTION"),
	NAMEREFRESOLVER_objclass_sourcepropname_destpropname_strategytype_UNNAMED_STRATEGY_TYPE_NOT_FOUND_EXCEPTION("Namerefresolver_0010", "NAMEREFRESOLVER_objclass_sourcepropname_destpropname_strategytype_UNNAMED_STRATEGY_TYPE_NOT_FOUND_EXCEPTION"),
	
	/**
	 * Codes jump from 0010 to 0051, past the 1-50 range reserved for regular messages.
	 */
	NAMEREFRESOLVER_permission_connectionname_INSUFFICIENT_PERMISSION_EXCEPTION("Namerefresolver_0051", "NAMEREFRESOLVER_permission_connectionname_INSUFFICIENT_PERMISSION_EXCEPTION"),
	NAMEREFRESOLVER_exception_UNNAMED_GENERAL_EXCEPTION("Namerefresolver_0052", "NAMEREFRESOLVER_exception_UNNAMED_GENERAL_EXCEPTION");
	
	
	
	/**
	 * Bundle key for the localized text, so the bundle's entries must be keyed by these codes, not
	 * by msgKey.
	 */
	private final String msgCode;
	
	/**
	 * Returned in place of the localized text when the lookup fails.
	 */
	private final String msgKey;
	
	private static final String resourceBaseName = "com.valmeto.platform.utils.namerefresolver.exception-messages";
	
	// Resource bundles cached per locale
	private static ConcurrentHashMap<Locale, ResourceBundle> bundleMap = new ConcurrentHashMap<Locale, ResourceBundle>();
	
	public static ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	private static ResourceBundle getResourceBundle (Locale locale) {
		// Only the first request for a locale calls getBundle. If getBundle throws, nothing is
		// cached, because the exception escapes before the put.
		ResourceBundle bundle = bundleMap.get(locale);
		if (bundle == null) {
			bundle = ResourceBundle.getBundle(resourceBaseName,
					locale,
					NamerefresolverMsg.class.getClassLoader());
			bundleMap.put(locale, bundle);
		}
		
		return bundle;	
	}
	
	NamerefresolverMsg(String msgCode, String msgKey) {
		this.msgCode = msgCode;
		this.msgKey = msgKey;
	}
	
	public String getMsgCode() {
		return this.msgCode;
	}
	
	public String getMsgKey() {
		return this.msgKey;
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
	 * Passes null arguments, so the message carries none.
	 */
	public static InfaMessage getInfaMessage(NamerefresolverMsg msgId) {
		return new InfaMessage(msgId, null);
	}
	
	public static InfaMessage getInfaMessage(NamerefresolverMsg msgId, Object... args) {
		return new InfaMessage(msgId, args);
	}	

	/**
	 * The cast passes a null array rather than a one-element array holding null, so the raw text
	 * comes back unformatted.
	 */
	public static String getText(NamerefresolverMsg msgId) {
		return getText(msgId, Locale.getDefault(), (Object[])null);
	}

	public static String getText(NamerefresolverMsg msgId, Object... args) {
		return getText(msgId, Locale.getDefault(), args);
	}

	public static String getText(NamerefresolverMsg msgId, Locale locale, Object... args) {
		try {
			String unformattedMsg = getResourceBundle(locale).getString(msgId.getMsgCode());
			// A null array returns the pattern as written, with quotes and {n} placeholders
			// untouched; an empty array still goes through MessageFormat.
			if (args == null) {
				return unformattedMsg;
			} else {
				// E.g. a pattern such as "Object {0} of class {1}" with args ("m1", "Mapping")
				// yields "Object m1 of class Mapping". Numbers and dates are formatted for the
				// given locale.
				MessageFormat formatter = new MessageFormat(unformattedMsg, locale);
				return formatter.format(args);
			}
		} catch (MissingResourceException e) {
			// Both a missing bundle and a missing code land here, because getResourceBundle is
			// also called inside the try.
			if (args == null) {
				return msgId.getMsgKey();
			} else {
				// E.g. args ("m1", 3) give the key followed by " [m1, 3]"; deepToString also
				// expands nested arrays.
				return msgId.getMsgKey() + " " + Arrays.deepToString(args);
			}
		}
	}
	
	/**
	 * Checks only the default locale, so a message that exists only for another locale reports
	 * false.
	 */
	public static boolean isAvailable(NamerefresolverMsg msgId) {
		try {
			String msg = getResourceBundle().getString(msgId.getMsgCode());
			// getString either returns text or throws, so the catch decides availability. The call
			// also loads and caches the default-locale bundle.
			return (msg != null);
		} catch (MissingResourceException e) {
			return false;
		}   
	}
	
}
