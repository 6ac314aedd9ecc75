/*
 * No-op interceptor: each before-hook for save, add and update returns true and each after-hook
 * does nothing. The delete hooks are not overridden, so the interface defaults apply, and they
 * also return true and do nothing.
 */
package com.rensato.dataModel.support.eventInterceptor;

import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.model.FormModelData;

public class DataEventEmptyImpl implements DataEventInterceptor {

	@Override
	public boolean beforeSave(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		return true;
	}

	/**
	 * Left empty because the interface declares the save, add and update after-hooks abstract, so
	 * an implementation must supply a body.
	 */
	@Override
	public void afterSave(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		
	}

	@Override
	public boolean beforeAdd(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		return true;
	}

	@Override
	public void afterAdd(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		
	}

	@Override
	public boolean beforeUpdate(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		return true;
	}

	@Override
	public void afterUpdate(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		
	}
}
