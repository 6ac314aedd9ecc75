/*
 * Per-control hooks for saving a form. getFieldVal lets a processor supply or replace a field's
 * value, the before and after methods are callbacks around save, insert and update, and
 * isPartInSaveProcess reports whether the processor takes part in saving.
 */
package com.rensato.dataModel.support.ctrProcessor;

import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.DataModelFieldDefEntity;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.model.FormModelData;

public interface CtrProcessor {
	/**
	 * Returns the value to store for the field. An implementation may return its input unchanged.
	 */
	public <T> T getFieldVal(DataModelFieldDefEntity formFieldDef, T value);

	public void beforeSave(DataModelDefEntity tableDef, FormModelData formTable, FormFieldDataMap form);

	public void afterSave(DataModelDefEntity tableDef, FormModelData formTable, FormFieldDataMap form);

	public void beforeInsert(DataModelDefEntity tableDef, FormModelData formTable, FormFieldDataMap form);


	public void afterInsert(DataModelDefEntity tableDef, FormModelData formTable, FormFieldDataMap form);

	public void beforeUpdate(DataModelDefEntity tableDef, FormModelData formTable, FormFieldDataMap form);

	public void afterUpdate(DataModelDefEntity tableDef, FormModelData formTable, FormFieldDataMap form);

    // 这个部件是否参与保存处理
	public boolean isPartInSaveProcess();
}
