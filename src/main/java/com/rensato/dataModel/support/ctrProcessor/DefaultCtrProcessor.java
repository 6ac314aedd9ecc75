/*
 * Fallback processor that CtrProcessorFactory returns when a control type has no registered bean
 * name or a blank one. It passes every value through unchanged, does nothing on every hook and
 * reports that it takes no part in saving, so unmapped controls are saved as given. It holds no
 * fields and is safe to share as a singleton.
 */
package com.rensato.dataModel.support.ctrProcessor;

import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.DataModelFieldDefEntity;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.model.FormModelData;

import org.springframework.stereotype.Component;

@Component(value = "defaultCtrProcessor")
public class DefaultCtrProcessor implements CtrProcessor {
	
	public DefaultCtrProcessor() {
		
	}
	
	@Override
	public Object getFieldVal(DataModelFieldDefEntity formFieldDef,
			Object value) {
		
		// Identity: null stays null and no default is filled in.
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
	public void beforeInsert(DataModelDefEntity tableDef, FormModelData formTable,
			FormFieldDataMap form) {
		
	}


	@Override
	public void afterInsert(DataModelDefEntity tableDef, FormModelData formTable,
			FormFieldDataMap form) {
		
	}

	@Override
	public void beforeUpdate(DataModelDefEntity tableDef, FormModelData formTable,
			FormFieldDataMap form) {
		
	}

	@Override
	public void afterUpdate(DataModelDefEntity tableDef, FormModelData formTable,
			FormFieldDataMap form) {
		
	}

	@Override
	public boolean isPartInSaveProcess() {
		// Always false, because no hook here has work to do.
		return false;
	}

}
