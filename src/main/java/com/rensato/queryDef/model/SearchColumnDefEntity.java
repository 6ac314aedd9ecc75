/*
 * Describes one search condition column of a query definition in QD_SEARCH_COLUMN_DEF, tied to its
 * definition by queryDefId. All fields are stored columns and plain data; nothing here validates
 * or derives them.
 */
package com.rensato.queryDef.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 查询定义的查询条件列
 */
@Table(name = "QD_SEARCH_COLUMN_DEF")
public class SearchColumnDefEntity implements BaseEntity {
	private String id;
	// 查询定义id
	private String queryDefId;
	// 名称（大写），也是查询数据中的键；范围查询的结束值键为 name+"_e"
	private String name;
	// 列名，与 prefix 组成 prefix.columnName
	private String columnName;
	// 表别名
	private String prefix;
	// 条件类型（GridFilterBean 的 ROLE_* 值，11 为范围）
	private Integer conditionType;
	// 输入方式，3 为固定值
	private Integer inputWap;
	// 固定值
	private String inputValue;
	// 是否交给脚本计算 0/1
	private Integer asScriptCal;
	// 顺序
	private Integer indexValue;

	@Override
	@Id
	@AssignID
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getQueryDefId() {
		return queryDefId;
	}

	public void setQueryDefId(String queryDefId) {
		this.queryDefId = queryDefId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * conditionType and inputWap are Integer codes, so an unset value reads as null rather than
	 * any code.
	 */
	public Integer getConditionType() {
		return conditionType;
	}

	public void setConditionType(Integer conditionType) {
		this.conditionType = conditionType;
	}

	public Integer getInputWap() {
		return inputWap;
	}

	public void setInputWap(Integer inputWap) {
		this.inputWap = inputWap;
	}

	public String getInputValue() {
		return inputValue;
	}

	/**
	 * inputValue is stored as text whatever the condition type; no conversion happens here.
	 */
	public void setInputValue(String inputValue) {
		this.inputValue = inputValue;
	}

	public Integer getAsScriptCal() {
		return asScriptCal;
	}

	public void setAsScriptCal(Integer asScriptCal) {
		this.asScriptCal = asScriptCal;
	}

	/**
	 * indexValue is an Integer and may be null; nothing here enforces distinct or contiguous
	 * values among the columns of one definition.
	 */
	public Integer getIndexValue() {
		return indexValue;
	}

	public void setIndexValue(Integer indexValue) {
		this.indexValue = indexValue;
	}
}
