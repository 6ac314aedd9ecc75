package com.rensato.dataModel.support;

import com.rensato.dataModel.model.FormFieldData;

import java.util.Map;

/**
 * Access to form rows in tables named at run time. The table name travels with every call, either
 * as an argument or inside the parameter map.
 */
public interface FormDataMapper {

	/**
	 * 插入表单数据
	 * @param tableName 表
	 * @param form 表单字段和数据
	 */
	void insert(String tableName, Map<String, FormFieldData> form);

	/**
	 * 更新表单数据
	 * @param tableName 表
	 * @param form 表单字段和数据
	 */
	void updateByPrimaryKey(String tableName, Map<String, FormFieldData> form);

	/**
	 * 根据id查询表单
	 * @param tableName 表
	 * @param id 表单id
	 * @return 返回表单的字段名和值
	 */
	Map<String, Object> selectById(String tableName, String id);

	/**
	 * 根据id删除表单
	 * @param tableName 表
	 * @param id 表单id
	 */
	void deleteById(String tableName, String id);

	/**
	 * 根据主表的id查询从表的表单
	 * @param paramsMap 提供参数
	 * @return 返回表单的字段名和值
	 */
	Map<String, Object> selectOneByMainTableId(Map<String, String> paramsMap);
}
