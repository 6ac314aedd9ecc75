/*
 * Maps one row of DM_DATAMODEL_EVENT, linking a data model id to the name of an interceptor bean.
 */
package com.rensato.dataModel.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 数据模型事件：把一个数据模型绑定到一个 DataEventInterceptor bean（按 bean 名查找）
 */
@Table(name = "DM_DATAMODEL_EVENT")
public class DataEventEntity implements BaseEntity {
	private String id;
	// 数据模型id
	private String dataModelId;
	// 拦截器 Spring bean 名
	private String beanName;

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

	public String getDataModelId() {
		return dataModelId;
	}

	public void setDataModelId(String dataModelId) {
		this.dataModelId = dataModelId;
	}

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}
}
