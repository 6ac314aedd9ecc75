/*
 * Maps a data model definition row. Outside the table it also carries the model's field
 * definitions, its event row and the resolved interceptor, and these must be filled in by the code
 * that loads the model.
 */
package com.rensato.dataModel.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.rensato.core.db.BaseEntity;
import com.rensato.dataModel.support.eventInterceptor.DataEventInterceptor;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 数据模型定义：code 即物理表名
 */
@Table(name = "DM_DATAMODEL_DEF")
public class DataModelDefEntity implements BaseEntity {
	private String id;
	// 编码（物理表名）
	private String code;
	// 名称（表注释）
	private String name;
	// 分组（数据字典 DATAMODEL_GROUP 的项编码）
	private String dataModelGroupCode;
	// 是否已生成物理表 0/1（新模型为0）
	private Integer hasBuilt = 0;
	// 存储方式
	private String storageMode;
	// 是否流程表 0/1
	private Integer isFlow;
	// 是否树形 0/1
	private Integer isTree;

	private List<DataModelFieldDefEntity> fields;
	private DataEventEntity dataEvent;
	/**
	 * Held as an object rather than a name; its getter is hidden from fastjson, so serializing the
	 * model leaves it out.
	 */
	private DataEventInterceptor dataEventInterceptor;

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

	public String getDataModelGroupCode() {
		return dataModelGroupCode;
	}

	public void setDataModelGroupCode(String dataModelGroupCode) {
		this.dataModelGroupCode = dataModelGroupCode;
	}

	/**
	 * Starts at 0 for a new instance, so an entity built in code counts as not built until it is
	 * set to 1.
	 */
	public Integer getHasBuilt() {
		return hasBuilt;
	}

	public void setHasBuilt(Integer hasBuilt) {
		this.hasBuilt = hasBuilt;
	}

	public String getStorageMode() {
		return storageMode;
	}

	public void setStorageMode(String storageMode) {
		this.storageMode = storageMode;
	}

	/**
	 * isFlow and isTree have no default and may be null, so compare them with equals rather than
	 * unboxing them.
	 */
	public Integer getIsFlow() {
		return isFlow;
	}

	public void setIsFlow(Integer isFlow) {
		this.isFlow = isFlow;
	}

	public Integer getIsTree() {
		return isTree;
	}

	public void setIsTree(Integer isTree) {
		this.isTree = isTree;
	}

	@Transient
	public List<DataModelFieldDefEntity> getFields() {
		return fields;
	}

	public void setFields(List<DataModelFieldDefEntity> fields) {
		this.fields = fields;
	}

	@Transient
	public DataEventEntity getDataEvent() {
		return dataEvent;
	}

	public void setDataEvent(DataEventEntity dataEvent) {
		this.dataEvent = dataEvent;
	}

	@Transient
	@JSONField(serialize = false)
	public DataEventInterceptor getDataEventInterceptor() {
		return dataEventInterceptor;
	}

	public void setDataEventInterceptor(DataEventInterceptor dataEventInterceptor) {
		this.dataEventInterceptor = dataEventInterceptor;
	}
}
