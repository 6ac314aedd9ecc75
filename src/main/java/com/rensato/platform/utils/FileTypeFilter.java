/*
 * Checks upload extensions against a comma-separated allow-list read once, at class load, from
 * platform.upload.allowFileTypes.
 */
package com.rensaTo.platform.utils;

import com.rensaTo.core.utils.PropertyUtil;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class FileTypeFilter {
	private static final String allowFileTypesProp = "platform.upload.allowFileTypes";
	private static String allowFileTypes = PropertyUtil.getPropertyValue(allowFileTypesProp, null);
 
	/**
	 * A blank or missing list allows every extension. Otherwise ext is lowercased and all dots are
	 * removed, so ".PDF" becomes "pdf". List entries are matched exactly as written, without
	 * trimming.
	 */
	public static boolean filter(String ext) {
		if (StringUtils.isBlank(allowFileTypes)) {
			return true;
		}
		ext = ext.toLowerCase();
		ext = ext.replace(".", "");
		return Arrays.asList(allowFileTypes.split(",")).contains(ext);
	}
	

}
