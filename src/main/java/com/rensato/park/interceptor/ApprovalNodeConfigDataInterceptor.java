/*
 * Stamps each record added through this interceptor with an SN taken from the current time in
 * milliseconds. The after-save, after-add and after-update hooks do nothing.
 */
package com.rensato.park.interceptor;

import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.model.FormModelData;
import com.rensato.dataModel.support.eventInterceptor.DataEventInterceptor;

import java.util.Calendar;

import org.springframework.stereotype.Service;

@Service("approvalNodeConfigDataInterceptor")
public class ApprovalNodeConfigDataInterceptor implements DataEventInterceptor {

	@Override
	public boolean beforeAdd(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		// Two adds in the same millisecond get the same SN, so the value follows creation time but
		// is not guaranteed distinct.
		long sn = Calendar.getInstance().getTimeInMillis();
		data.putField("SN", sn);
		formDataMap.add("SN", sn);
		// The return value comes from the interface's default beforeAdd, so this override only
		// adds the field and leaves the allow-or-veto decision to that default.
		return DataEventInterceptor.super.beforeAdd(dataModelDef, data, formDataMap);
	}

	@Override
	public void afterSave(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		
	}

	@Override
	public void afterAdd(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		
	}

	@Override
	public void afterUpdate(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		
	}

}
