package com.rensato.core.utils;

import java.util.Arrays;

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
		// A blank allow-list permits every extension. Otherwise the extension must equal one
		// listed entry, so "doc" does not pass when only "docx" is listed.
		return Arrays.asList(allowFileTypes.split(",")).contains(ext);
	}
}
