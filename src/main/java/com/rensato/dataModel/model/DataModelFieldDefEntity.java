/*
 * Maps one field definition row of a data model. It also converts that field's value in a loaded
 * row through a parser chosen by its type, and instances can be copied with clone.
 */
package com.rensato.dataModel.model;

import com.rensato.core.db.BaseEntity;
import com.rensato.core.db.EntityDao;
import com.rensato.dataModel.support.fieldTypeParser.FieldTypeParserFactory;

import java.util.Map;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 数据模型字段定义：code 即物理列名
 */
@Table(name = "DM_DATAMODEL_FIELD_DEF")
public class DataModelFieldDefEntity implements BaseEntity, Cloneable {
	/**
	 * Values for the Integer flag fields such as isRequired. Those fields may be null, so compare
	 * with BOOLEAN_YES.equals(flag).
	 */
	public static final Integer BOOLEAN_YES = 1;
	public static final Integer BOOLEAN_NO = 0;

	private String id;
	// 所属数据模型id
	private String dataModelId;
	// 编码（列名）
	private String code;
	// 名称
	private String name;
	// 类型：varchar|number|int|date|dateTime|clob|blob|singleRef|multipleRef|subModel
	private String type;
	// 长度
	private Integer size;
	// 小数位
	private Integer scale;
	// 备注（列注释）
	private String remarks;
	// 默认值
	private String defaultValue;
	// 是否默认当前时间 0/1
	private Integer isDefaultTime;
	// 是否主键 0/1
	private Integer isPrimaryKey;
	// 是否必填 0/1
	private Integer isRequired;
	// 是否校验重复 0/1
	private Integer checkDuplicate;
	// 控件类型：hidden|fileUpload|date|dateTime|...
	private String controlType;
	// 日期格式
	private String dateTimeFormat;
	// 引用的数据模型编码
	private String relDataModelCode;
	// 子表中指向主表id的字段编码
	private String relDataModelFieldCode;
	// 引用数据模型的显示字段编码
	private String relDataModelViewFieldCode;
	// 多选引用的关联数据模型编码
	private String multiRelDataModelCode;
	// 排序号
	private Long sn;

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

	/**
	 * 读取后转换：把 row 中本字段的值换成对应类型解析器的 readParse 结果
	 */
	public void parse(Map<String, Object> row, DataModelDefEntity dataModelDef, EntityDao entityDao) {
		// Reads row.get(code), lets the parser for type produce the converted value, and writes it
		// back under the same key, so the row is changed in place. The parser also gets the whole
		// row, this field, the model and entityDao. The case of the row's key must match code
		// unless the map ignores case.
		row.put(code, FieldTypeParserFactory.getParser(type).readParse(row.get(code), row, this, dataModelDef, entityDao));
	}

	@Override
	public Object clone() {
		try {
			// Object.clone copies each field as it is. Every field is a String, Integer or Long,
			// none of which can be changed, so the copy and the original are independent.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot happen because the class implements Cloneable; it is wrapped so callers
			// need not catch it.
			throw new RuntimeException(e);
		}
	}

	public String getDataModelId() {
		return dataModelId;
	}

	public void setDataModelId(String dataModelId) {
		this.dataModelId = dataModelId;
	}

	/**
	 * code is both the column name and the row key that parse converts, so changing it changes
	 * which row entry is converted.
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * type chooses the parser in parse, through FieldTypeParserFactory.getParser.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer scale) {
		this.scale = scale;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Integer getIsDefaultTime() {
		return isDefaultTime;
	}

	public void setIsDefaultTime(Integer isDefaultTime) {
		this.isDefaultTime = isDefaultTime;
	}

	public Integer getIsPrimaryKey() {
		return isPrimaryKey;
	}

	public void setIsPrimaryKey(Integer isPrimaryKey) {
		this.isPrimaryKey = isPrimaryKey;
	}

	public Integer getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(Integer isRequired) {
		this.isRequired = isRequired;
	}

	public Integer getCheckDuplicate() {
		return checkDuplicate;
	}

	public void setCheckDuplicate(Integer checkDuplicate) {
		this.checkDuplicate = checkDuplicate;
	}

	public String getControlType() {
		return controlType;
	}

	public void setControlType(String controlType) {
		this.controlType = controlType;
	}

	public String getDateTimeFormat() {
		return dateTimeFormat;
	}

	public void setDateTimeFormat(String dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
	}

	public String getRelDataModelCode() {
		return relDataModelCode;
	}

	public void setRelDataModelCode(String relDataModelCode) {
		this.relDataModelCode = relDataModelCode;
	}

	public String getRelDataModelFieldCode() {
		return relDataModelFieldCode;
	}

	public void setRelDataModelFieldCode(String relDataModelFieldCode) {
		this.relDataModelFieldCode = relDataModelFieldCode;
	}

	public String getRelDataModelViewFieldCode() {
		return relDataModelViewFieldCode;
	}

	public void setRelDataModelViewFieldCode(String relDataModelViewFieldCode) {
		this.relDataModelViewFieldCode = relDataModelViewFieldCode;
	}

	public String getMultiRelDataModelCode() {
		return multiRelDataModelCode;
	}

	public void setMultiRelDataModelCode(String multiRelDataModelCode) {
		this.multiRelDataModelCode = multiRelDataModelCode;
	}

	/**
	 * Boxed, so it may be null for rows without an order number.
	 */
	public Long getSn() {
		return sn;
	}

	public void setSn(Long sn) {
		this.sn = sn;
	}
}
