/*
 * Hooks that run around saving, adding, updating and deleting form data. Each before-hook returns
 * a boolean and each after-hook returns nothing. The before-hooks and both delete hooks have
 * defaults that return true or do nothing, so an implementer has to write only the after-hooks for
 * save, add and update.
 */
package com.rensato.dataModel.support.eventInterceptor;

import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.model.FormModelData;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations can be serialized along with any object that holds
 * them.
 */
public interface DataEventInterceptor extends Serializable{

	public default boolean beforeSave(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		return true;
	}

	public void afterSave(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap);

	public default boolean beforeAdd(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap){
		return true;
	}

	public void afterAdd(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap);

	public default boolean beforeUpdate(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap){
		return true;
	}

	public void afterUpdate(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap);

	/**
	 * The delete hooks get only the table name and the row id, with no model definition or form
	 * data.
	 */
	public default boolean beforeDelete(String tableName, String id) {
		return true;
	}

	public default void afterDelete(String tableName, String id) {
		
	}
}
