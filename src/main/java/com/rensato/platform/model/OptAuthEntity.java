/*
 * Stores one operation permission of PF_OPTAUTH: a name, a permission code and the funcPointId of
 * the function point it belongs to.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 操作权限
 * </pre>
 */
@Table(name = "PF_OPTAUTH")
public class OptAuthEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	// 名称
	private String name;
	// 权限标识(大写)
	private String code;
	// 所属功能点id
	private String funcPointId;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFuncPointId() {
		return funcPointId;
	}

	public void setFuncPointId(String funcPointId) {
		this.funcPointId = funcPointId;
	}
}
