package com.rensato.dataModel.support.ctrProcessor;

import com.rensato.core.db.EntityDao;
import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.DataModelFieldDefEntity;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.model.FormModelData;
import com.rensato.platform.service.AttachmentService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Commits the attachment set referenced by a fileUpload field once the form has been saved.
 * Prototype scoped: each field of each save gets its own instance and value.
 */
@Component(value = "attachCtrProcessor")
@Scope("prototype")
public class AttachCtrProcessor implements CtrProcessor  {

	@Autowired
	private EntityDao entityDao;

	@Autowired
	private AttachmentService attachmentService;

	/**
	 * The value passed to getFieldVal. getFieldVal must run before afterSave and
	 * isPartInSaveProcess, which read it.
	 */
	private Object value;

	public AttachCtrProcessor(){

	}

	/**
	 * Remembers the value for the later save steps and returns it unchanged.
	 */
	@Override
	public Object getFieldVal(DataModelFieldDefEntity formFieldDef, Object value) {
		this.value = value;
		return value;
	}

	@Override
	public void beforeSave(DataModelDefEntity tableDef, FormModelData formTable, FormFieldDataMap form) {

	}

	@Override
	public void afterSave(DataModelDefEntity tableDef, FormModelData formTable, FormFieldDataMap form) {
		if (value != null) {
			attachmentService.commitByAttSetId((String) value);
		}
	}

	@Override
	public void beforeInsert(DataModelDefEntity tableDef, FormModelData formTable, FormFieldDataMap form) {
	}

	@Override
	public void afterInsert(DataModelDefEntity tableDef, FormModelData formTable,FormFieldDataMap form) {
	}

	@Override
	public void beforeUpdate(DataModelDefEntity tableDef, FormModelData formTable,FormFieldDataMap form) {

	}

	@Override
	public void afterUpdate(DataModelDefEntity tableDef, FormModelData formTable, FormFieldDataMap form) {

	}

	@Override
	public boolean isPartInSaveProcess() {
		// Takes part only when a non-blank value was seen. A value that is not a String fails the
		// cast.
		if(value != null && StringUtils.isNoneBlank((String) value)){
			return true;
		}
		return false;
	}
}
