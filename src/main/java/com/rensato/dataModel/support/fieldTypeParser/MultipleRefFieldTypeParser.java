/*
 * Reads a many-to-many reference field by querying the link rows for the current record; writing
 * passes the value through unchanged. readParse ignores the stored value. It builds query
 * parameters from the row's id and the field definition, runs the mapped statement
 * dataModel.formData.selectByMulti, and returns that list of maps as the field's value.
 */
package com.rensato.dataModel.support.fieldTypeParser;

import com.rensato.core.db.EntityDao;
import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.DataModelFieldDefEntity;
import com.rensato.dataModel.service.FormDataService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("multipleRefFieldTypeParser")
public class MultipleRefFieldTypeParser implements FieldTypeParser {

	@Autowired
	private FormDataService formDataService;

	@Override
	public Object readParse(Object value, Map<String, Object> datas, DataModelFieldDefEntity fieldDef, DataModelDefEntity dataModelDef, EntityDao entityDao) {
		Map<String, Object> params = new HashMap<>();
		// Requires datas to be non-null and to hold a String under id, because the query is keyed
		// on the current record.
		String id = (String) datas.get("id");
		params.put("id", id);
		String multiRelDataModelCode = fieldDef.getMultiRelDataModelCode();
		params.put("multiRelDataModelCode", multiRelDataModelCode);
		String relDataModelCode = fieldDef.getRelDataModelCode();
		params.put("relDataModelCode", relDataModelCode);
		// Link-table column names are a model code plus "_id"; for example, the related model code
		// dept gives dept_id, and dataModelIdField below is built the same way from the current
		// model's code.
		params.put("relDataModelIdField", relDataModelCode + "_id");
		String relDataModelViewFieldCode = fieldDef.getRelDataModelViewFieldCode();
		params.put("relDataModelViewFieldCode", relDataModelViewFieldCode);
		params.put("dataModelIdField", dataModelDef.getCode() + "_id");
		return entityDao.selectListMap(MultipleRefFieldTypeParser.class, params, "dataModel.formData.selectByMulti");
	}

	@Override
	public Object writeParse(Object value, DataModelFieldDefEntity fieldDef, DataModelDefEntity dataModelDef, EntityDao entityDao) {
		return value;
	}

}
