/*
 * Gives static access to a Properties object injected through setProperties, and to i18n message
 * bundles chosen by the current Spring locale. The typed getters read a key as a string, convert
 * it, and return the caller's default when the value is blank or cannot be parsed. They also
 * return the default when no Properties has been set yet, since the exception that lookup raises
 * is caught.
 */
package com.rensato.core.utils;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.i18n.LocaleContextHolder;

public class PropertyUtil {
	
	private static Properties properties;
	/**
	 * 得到配置文件对象
	 * @return
	 * @throws Exception
	 */
	public static Properties getProperties() throws Exception{
		return properties;
	}
	
	/**
	 * Bundles are cached by language code only, so en_US and en_GB share whichever bundle was
	 * loaded first.
	 */
	private static final Map<String,ResourceBundle> MESSAGES = new ConcurrentHashMap<String,ResourceBundle>();
	
	public static String getMessage(String key,Object ...params){
		Locale locale = LocaleContextHolder.getLocale();
		ResourceBundle message = MESSAGES.get(locale.getLanguage());
		if(message == null){
			synchronized(MESSAGES){
				// The second lookup inside the lock keeps two threads from both loading and
				// storing a bundle for the same language.
				message = MESSAGES.get(locale.getLanguage());
				if(message == null){
					message = ResourceBundle.getBundle("i18n/messages",locale);
					MESSAGES.put(locale.getLanguage(),message);
				}
			}
		}
		// With no params the text is returned unformatted, so a literal % sign survives only on
		// this path.
		if(params == null || params.length <= 0){
			return message.getString(key);
		}else{
			return String.format(message.getString(key),params);
		}
	}

	public static String getPropertyValue(String key, String def) {
		String value = null;
		try {
			Properties ps = getProperties();
			value = (String) ps.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Only a missing key yields def, and a blank stored value is returned as it is, unlike the
		// typed getters, which treat blank as missing.
		return StringUtils.defaultString(value,def);
	}
	
	public static String getStrValue(String key, String def) {
		return getPropertyValue(key,def);
	}

	public static Integer getIntegerValue(String key, int def) {
		String value = null;
		Integer result = null;
		try {
			Properties ps = getProperties();
			value = (String) ps.get(key);
			if (StringUtils.isNoneBlank(value)) {
				// A value like abc throws NumberFormatException, which is caught below, so def is
				// returned.
				result = Integer.valueOf(value);
			} else {
				result = def;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = def;
		}

		return result;
	}

	public static Long getLongValue(String key, long def) {
		String value = null;
		Long result = null;
		try {
			Properties ps = getProperties();
			value = (String) ps.get(key);
			if (StringUtils.isNoneBlank(value)) {
				result = Long.valueOf(value);
			} else {
				result = def;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = def;
		}

		return result;
	}

	public static Boolean getBooleanValue(String key, Boolean def) {
		String value = null;
		Boolean result = null;
		try {
			Properties ps = getProperties();
			value = (String) ps.get(key);
			if (StringUtils.isNoneBlank(value)) {
				// Any value other than true, ignoring case, gives false rather than def, so yes
				// becomes false.
				result = Boolean.valueOf(value);
			} else {
				result = def;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = def;
		}

		return result;
	}

	public static void setProperties(Properties properties) {
		PropertyUtil.properties = properties;
	}
	

}
