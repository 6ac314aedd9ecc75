/*
 * Reads a single reference field by replacing the stored id with a map of that id and a title from
 * the referenced record; writing passes the value through unchanged. readParse fetches the
 * referenced record through FormDataService by the related model code and the id. It takes the
 * title from the configured view field.
 */
package com.rensato.dataModel.support.fieldTypeParser;

import com.rensato.core.db.EntityDao;
import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.DataModelFieldDefEntity;
import com.rensato.dataModel.service.FormDataService;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("singleRefFieldTypeParser")
public class SingleRefFieldTypeParser implements FieldTypeParser {

	@Autowired
	private FormDataService formDataService;

	@Override
	public Object readParse(Object value, Map<String, Object> datas, DataModelFieldDefEntity fieldDef, DataModelDefEntity dataModelDef, EntityDao entityDao) {
		// If the id is null or blank, the referenced record is missing, or the title is null, the
		// method returns the original value unchanged.
		if (value != null) {
			// The cast assumes the stored reference is a String id.
			String refDataId = (String)value;
			if (StringUtils.isNoneBlank(refDataId)) {
				String refDataModelCode = fieldDef.getRelDataModelCode();
				Map<String, Object> data = formDataService.findById(refDataModelCode, refDataId);
				if (data != null) {
					Object refTitle = data.get(fieldDef.getRelDataModelViewFieldCode());
					if (refTitle != null) {
						// For example, id "7" whose referenced record holds "Sales" in the view
						// field gives {id: "7", title: "Sales"}.
						Map<String, Object> realData = new HashMap<>();
						realData.put("id", refDataId);
						realData.put("title", refTitle);
						return realData;
					}
				}
			}
		}
		return value;
	}

	@Override
	public Object writeParse(Object value, DataModelFieldDefEntity fieldDef, DataModelDefEntity dataModelDef, EntityDao entityDao) {
		return value;
	}

}
