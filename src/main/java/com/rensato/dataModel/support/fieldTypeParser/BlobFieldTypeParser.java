/*
 * Converts a field between its stored byte form and text. Reading turns a byte array into a UTF-8
 * string. Writing turns the string form of any non-null value into UTF-8 bytes. The bean name
 * blobFieldTypeParser is what the factory looks up for the field type blob.
 */
package com.rensato.dataModel.support.fieldTypeParser;

import com.rensato.core.db.EntityDao;
import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.DataModelFieldDefEntity;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("blobFieldTypeParser")
public class BlobFieldTypeParser implements FieldTypeParser {

	@Override
	public Object readParse(Object value, Map<String, Object> datas, DataModelFieldDefEntity fieldDef, DataModelDefEntity dataModelDef, EntityDao entityDao) {
		// Null and non-array values pass through unchanged; only an array value is decoded.
		if(value!=null && value.getClass().isArray()) {
			try {
				value = new String((byte[])value,"UTF-8");
			}catch(UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	@Override
	public Object writeParse(Object value, DataModelFieldDefEntity fieldDef, DataModelDefEntity dataModelDef, EntityDao entityDao) {
		byte[] result = null;
		// Null stays null instead of becoming the bytes of the text "null"; for example, the
		// number 12 is written as the bytes of "12".
		if(value!=null) {
			try {
				result = String.valueOf(value).getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	
}
