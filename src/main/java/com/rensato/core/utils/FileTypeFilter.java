package com.rensato.core.utils;

import org.apache.commons.lang3.StringUtils;

public class FileTypeFilter {
	private static final String allowFileTypesProp = "platform.upload.allowFileTypes";
	/**
	 * Read once at class load; later property changes are not seen.
	 */
	private static String allowFileTypes = PropertyUtil.getPropertyValue(allowFileTypesProp, null);
	
	public static boolean filter(String ext){
		if(StringUtils.isBlank(allowFileTypes)) return true;
		ext = ext.toLowerCase();
		ext = ext.replace(".", "");
		// A blank allow-list permits every extension. Matching is by substring, so "doc" passes
		// when "docx" is listed.
		return allowFileTypes.contains(ext);
	}
}
