/*
 * Holds one function point of PF_FUNCPOINT, a named URL whose persisted columns are id, name and
 * url. The operation-permission and button lists are transient carriers for export, filled by
 * callers.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 功能点
 * </pre>
 */
@Table(name = "PF_FUNCPOINT")
public class FuncPointEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	// 名称
	private String name;
	// 功能地址
	private String url;
	// 操作权限(导出)
	private List<OptAuthEntity> optAuths;
	// 操作按钮(导出)
	private List<OptBtnEntity> optBtns;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Both list getters are transient, so neither list is read from or written to the table.
	 */
	@Transient
	public List<OptAuthEntity> getOptAuths() {
		return optAuths;
	}

	public void setOptAuths(List<OptAuthEntity> optAuths) {
		this.optAuths = optAuths;
	}

	@Transient
	public List<OptBtnEntity> getOptBtns() {
		return optBtns;
	}

	public void setOptBtns(List<OptBtnEntity> optBtns) {
		this.optBtns = optBtns;
	}
}
