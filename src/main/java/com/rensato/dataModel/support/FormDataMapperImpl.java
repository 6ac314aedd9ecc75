/*
 * Implements FormDataMapper by packing each call's arguments into a parameter map and passing it,
 * with a named statement id, to EntityDao. Inserts and updates go through updateByStatment, reads
 * through selectForMap and removal through delete. The table name travels as an ordinary parameter
 * beside the data, so one statement id serves every table. updateByPrimaryKey changes the caller's
 * form map.
 */
package com.rensato.dataModel.support;

import com.rensato.core.db.EntityDao;
import com.rensato.dataModel.model.FormFieldData;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FormDataMapperImpl implements FormDataMapper {


	@Autowired
	private EntityDao entityDao;

	@Override
	public void insert(final String tableName, final Map<String, FormFieldData> form) {
		// The double-brace initializer builds an anonymous HashMap subclass. It can read tableName
		// and form only because they are final, and it keeps a reference to this mapper instance.
		Map<String,Object> params = new HashMap<String,Object>(){
			{
				put("tableName", tableName);
				put("form", form);
			}
		};
		entityDao.updateByStatment(FormDataMapperImpl.class,params,"dataModel.formDataMapper.insert");
	}

	@Override
	public void updateByPrimaryKey(final String tableName, final Map<String, FormFieldData> form) {
		// Takes the "id" entry out of the caller's map, so after the call the caller's form no
		// longer holds it and the id travels separately as idField. If form has no "id" key,
		// idField is null and the map is left unchanged.
		final FormFieldData idField = form.get("id");
		form.remove("id");

		Map<String,Object> params = new HashMap<String,Object>(){
			{
				put("tableName", tableName);
				put("form", form);
				put("idField", idField);
			}
		};
		entityDao.updateByStatment(FormDataMapperImpl.class,params,"dataModel.formDataMapper.updateByPrimaryKey");
	}

	@Override
	public Map<String, Object> selectById(final String tableName,final String id) {
		Map<String,Object> params = new HashMap<String,Object>(){
			{
				put("tableName", tableName);
				put("id", id);
			}
		};

		return entityDao.selectForMap(params,"dataModel.formDataMapper.selectById");

	}

	@Override
	public void deleteById(final String tableName, final String id) {
		Map<String,Object> params = new HashMap<String,Object>(){
			{
				put("tableName", tableName);
				put("id", id);
			}
		};

		entityDao.delete(FormDataMapperImpl.class, params, "dataModel.formDataMapper.deleteById");
	}

	@Override
	public Map<String, Object> selectOneByMainTableId(Map<String, String> paramsMap) {

		// The caller's map goes through as is, so the caller chooses the keys; nothing is added
		// here.
		return entityDao.selectForMap(paramsMap,"dataModel.formDataMapper.selectOneByMainTableId");
	}




}
