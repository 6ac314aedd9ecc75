/*
 * DateTime control processor with the same logic as DateCtrProcessor. When a field value is null
 * and the field is flagged as default time, it substitutes the current time formatted with the
 * field's pattern. The before and after hooks are empty and isPartInSaveProcess is false, so it
 * only affects value resolution. It is a singleton bean with no per-call state.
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
 * DateTime控件用于处理默认时间 
 *
 */
@Component(value = "dateTimeCtrProcessor")
public class DateTimeCtrProcessor implements CtrProcessor {

	@Autowired
	private EntityDao entityDao;

	public DateTimeCtrProcessor() {
		
	}
	
	@Override
	public Object getFieldVal(DataModelFieldDefEntity formFieldDef,
			Object value) {
		// Only a null value is replaced. Empty strings pass through, and so does null when the
		// flag is anything other than BOOLEAN_YES.
		if (value == null
				&& DataModelFieldDefEntity.BOOLEAN_YES.equals(formFieldDef.getIsDefaultTime())) {

			String pattern = formFieldDef
					.getDateTimeFormat();
			// With pattern yyyy-MM-dd HH:mm:ss the result is a 19-character string in the JVM's
			// default time zone. The value returned is text, not a Date.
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
		// False whatever the value, so this processor has no save-time work.
		return false;
	}

}
