package com.rensato.dataModel.support.fieldTypeParser;

import com.rensato.core.utils.SpringContextHolder;

public class FieldTypeParserFactory {

	/**
	 * Looks up the bean named fieldType + "FieldTypeParser", so "blob" gives
	 * "blobFieldTypeParser". A failed or null lookup falls back to the default parser.
	 */
	public static FieldTypeParser getParser(String fieldType) {
		FieldTypeParser fieldTypeParser = null;
		try {
			fieldTypeParser = SpringContextHolder.getBean(fieldType+"FieldTypeParser");
		}catch(Exception e) {
			// no parser for this field type; the default one is used below
		}finally {
			if(fieldTypeParser==null) {
				fieldTypeParser = SpringContextHolder.getBean("defaultFieldTypeParser");
			}
		}
		return fieldTypeParser;
	}

}
