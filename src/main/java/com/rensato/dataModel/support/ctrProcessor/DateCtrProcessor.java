/*
 * Date control processor. When a field has no value and its definition asks for a default time, it
 * fills in the current time as a formatted string. All other hooks do nothing and it never joins
 * the save process. As a singleton bean it keeps no per-call state.
 */
package com.rensato.dataModel.support.ctrProcessor;

import com.rensato.core.db.EntityDao;
import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.DataModelFieldDefEntity;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.model.FormModelData;

import java.util.Calendar;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Date控件用于处理默认时间 
 *
 */
@Component(value = "dateCtrProcessor")
public class DateCtrProcessor implements CtrProcessor {

	@Autowired
	private EntityDao entityDao;

	public DateCtrProcessor() {
		
	}
	
	@Override
	public Object getFieldVal(DataModelFieldDefEntity formFieldDef,
			Object value) {
		// Only null triggers the default. An empty string is returned unchanged, and so is a null
		// value when the flag is not BOOLEAN_YES.
		if (value == null
				&& DataModelFieldDefEntity.BOOLEAN_YES.equals(formFieldDef.getIsDefaultTime())) {

			// The format comes from the field definition, not from a fixed date pattern.
			String pattern = formFieldDef
					.getDateTimeFormat();
			// Calendar.getInstance() uses the JVM's default time zone. The stored value is a
			// String, not a Date: with pattern yyyy-MM-dd it becomes a ten-character
			// year-month-day string.
			value = DateFormatUtils.format(Calendar.getInstance(), pattern);
		}
		return value;
	}

	@Override
	public void beforeSave(DataModelDefEntity tableDef, FormModelData formTable,
			FormFieldDataMap form) {
			
	}

	@Override
	public void afterSave(DataModelDefEntity tableDef, FormModelData formTable,
			FormFieldDataMap form) {
		
	}

	@Override
	public void beforeInsert(DataModelDefEntity tableDef, FormModelData formTable,FormFieldDataMap form) {
		
	}

	@Override
	public void afterInsert(DataModelDefEntity tableDef, FormModelData formTable,FormFieldDataMap form) {
		
	}

	@Override
	public void beforeUpdate(DataModelDefEntity tableDef, FormModelData formTable,FormFieldDataMap form) {
		
	}

	@Override
	public void afterUpdate(DataModelDefEntity tableDef, FormModelData formTable,FormFieldDataMap form) {
		
	}

	@Override
	public boolean isPartInSaveProcess() {
		// Returns false whatever the value, so nothing else happens at save time.
		return false;
	}

}
