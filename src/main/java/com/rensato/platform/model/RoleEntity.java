/*
 * Describes one role of PF_ROLE with its name, key and default-role flag as columns. Its function
 * points and role-permission links are transient lists, filled and read by callers for export; the
 * class neither loads nor validates them.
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
 * 角色
 * </pre>
 */
@Table(name = "PF_ROLE")
public class RoleEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	// 角色名称
	private String roleName;
	// 角色标识(大写)
	private String roleKey;
	// 是否新用户默认角色 1:是
	private Integer isDefault;
	// 功能点(导出)
	private List<FuncPointEntity> funcPoints;
	// 操作权限关系(导出)
	private List<RoleOptAuthEntity> roleOptAuths;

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

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleKey() {
		return roleKey;
	}

	public void setRoleKey(String roleKey) {
		this.roleKey = roleKey;
	}

	/**
	 * Integer rather than int, so an unset flag reads as null, not 0; only the value 1 is given a
	 * meaning.
	 */
	public Integer getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Integer isDefault) {
		this.isDefault = isDefault;
	}

	@Transient
	public List<FuncPointEntity> getFuncPoints() {
		return funcPoints;
	}

	public void setFuncPoints(List<FuncPointEntity> funcPoints) {
		this.funcPoints = funcPoints;
	}

	@Transient
	public List<RoleOptAuthEntity> getRoleOptAuths() {
		return roleOptAuths;
	}

	public void setRoleOptAuths(List<RoleOptAuthEntity> roleOptAuths) {
		this.roleOptAuths = roleOptAuths;
	}
}
