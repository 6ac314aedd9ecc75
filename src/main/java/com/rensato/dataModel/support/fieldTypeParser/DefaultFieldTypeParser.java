/*
 * Pass-through parser: both read and write return the value unchanged. The factory falls back to
 * this bean, named defaultFieldTypeParser, when no parser bean is registered for a field type.
 */
package com.rensato.dataModel.support.fieldTypeParser;

import com.rensato.core.db.EntityDao;
import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.DataModelFieldDefEntity;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component("defaultFieldTypeParser")
public class DefaultFieldTypeParser implements FieldTypeParser {

	@Override
	public Object readParse(Object value, Map<String, Object> datas, DataModelFieldDefEntity fieldDef, DataModelDefEntity dataModelDef, EntityDao entityDao) {
		return value;
	}

	@Override
	public Object writeParse(Object value, DataModelFieldDefEntity fieldDef, DataModelDefEntity dataModelDef, EntityDao entityDao) {
		return value;
	}

	
}
