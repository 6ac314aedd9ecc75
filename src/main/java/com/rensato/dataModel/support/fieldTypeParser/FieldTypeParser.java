/*
 * Contract for converting one field value. readParse maps a stored value to its read form and gets
 * the whole row in datas. writeParse maps an incoming value to its stored form.
 */
package com.rensato.dataModel.support.fieldTypeParser;

import com.rensato.core.db.EntityDao;
import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.DataModelFieldDefEntity;

import java.util.Map;

public interface FieldTypeParser {
	public Object readParse(Object value,Map<String, Object> datas, DataModelFieldDefEntity fieldDef, DataModelDefEntity dataModelDef,EntityDao entityDao);
	public Object writeParse(Object value,DataModelFieldDefEntity fieldDef, DataModelDefEntity dataModelDef,EntityDao entityDao);
}
