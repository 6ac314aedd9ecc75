/*
 * Gives each project record added through this interceptor a project number, XMBH. The number is
 * generated by the PROJECT_CODE word-number rule from the record's XMLB and CYLB fields. The other
 * hooks do nothing.
 */
package com.rensato.park.interceptor;

import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.model.FormModelData;
import com.rensato.dataModel.support.eventInterceptor.DataEventInterceptor;
import com.rensato.platform.service.WordNumberService;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("projectInfoDataInterceptor")
public class ProjectInfoDataInterceptor implements DataEventInterceptor {
	@Autowired
	private WordNumberService wordNumberService;

	@Override
	public void afterSave(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {

	}

	@Override
	public void afterAdd(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {

	}

	@Override
	public void afterUpdate(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {

	}

	@Override
	public boolean beforeAdd(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		// The rule's inputs are passed as a map keyed by the same field names. The map is built
		// with an anonymous HashMap subclass whose initializer reads data.
		String xmbh = wordNumberService.parse("PROJECT_CODE", new HashMap<String, String>() {
			{
				put("XMLB", data.getStrField("XMLB"));
				put("CYLB", data.getStrField("CYLB"));
			}
		});
		// XMBH is set on both the record and the field map, and the method always returns true, so
		// the add proceeds.
		data.putField("XMBH", xmbh);
		formDataMap.add("XMBH", xmbh);
		return true;
	}
}
