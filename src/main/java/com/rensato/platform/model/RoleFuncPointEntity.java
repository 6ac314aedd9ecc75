/*
 * Stores one link between a role and a function point in PF_ROLE_FUNCPOINT; each row pairs one
 * roleId with one funcPointId, so a role with several function points has several rows.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 角色与功能点关系
 * </pre>
 */
@Table(name = "PF_ROLE_FUNCPOINT")
public class RoleFuncPointEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	private String roleId;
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

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getFuncPointId() {
		return funcPointId;
	}

	public void setFuncPointId(String funcPointId) {
		this.funcPointId = funcPointId;
	}
}
