/*
 * Represents a user of PF_USER and also serves as the security layer's user bean through
 * BasicUserBean. Login name, display name, password hash and the enabled, locked and online-state
 * flags are columns; roles, permission codes, abilities, organizations, current organization and
 * bureau organization are transient, filled by callers and never written to the table.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;
import com.rensato.platform.support.security.BasicUserBean;

import java.util.List;
import java.util.Set;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 用户
 * </pre>
 */
@Table(name = "PF_USER")
public class UserEntity implements BaseEntity, BasicUserBean {

	private static final long serialVersionUID = 1L;

	private String id;
	// 登录名
	private String loginName;
	// 用户名称
	private String userName;
	// 密码(MD5)
	private String password;
	// 是否有效 0:失效 1:有效
	private Integer enabled;
	// 是否锁定 1:锁定
	private Integer locked;
	// 在线状态
	private Integer onlineState;
	// 角色集合
	private Set<String> roles;
	// 权限集合
	private Set<String> optAuths;
	// 能力集合
	private List<UserAbilityEntity> abilities;
	// 所属组织集合
	private List<OrgEntity> orgs;
	// 当前组织
	private OrgEntity currentOrg;
	// 所属单位
	private OrgEntity bureauOrg;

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

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * enabled, locked and onlineState are Integer, so an unset flag reads as null rather than 0,
	 * and comparisons must handle that.
	 */
	public Integer getEnabled() {
		return enabled;
	}

	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}

	public Integer getLocked() {
		return locked;
	}

	public void setLocked(Integer locked) {
		this.locked = locked;
	}

	public Integer getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(Integer onlineState) {
		this.onlineState = onlineState;
	}

	/**
	 * roles and optAuths are sets of strings, so a role or permission code added twice is held
	 * once; the getter returns the stored set itself.
	 */
	@Transient
	public Set<String> getRoles() {
		return roles;
	}

	public void setRoles(Set<String> roles) {
		this.roles = roles;
	}

	@Transient
	public Set<String> getOptAuths() {
		return optAuths;
	}

	public void setOptAuths(Set<String> optAuths) {
		this.optAuths = optAuths;
	}

	@Transient
	public List<UserAbilityEntity> getAbilities() {
		return abilities;
	}

	public void setAbilities(List<UserAbilityEntity> abilities) {
		this.abilities = abilities;
	}

	@Transient
	public List<OrgEntity> getOrgs() {
		return orgs;
	}

	public void setOrgs(List<OrgEntity> orgs) {
		this.orgs = orgs;
	}

	/**
	 * currentOrg and bureauOrg are independent references; nothing here checks that either one
	 * appears in orgs.
	 */
	@Transient
	public OrgEntity getCurrentOrg() {
		return currentOrg;
	}

	public void setCurrentOrg(OrgEntity currentOrg) {
		this.currentOrg = currentOrg;
	}

	@Transient
	public OrgEntity getBureauOrg() {
		return bureauOrg;
	}

	public void setBureauOrg(OrgEntity bureauOrg) {
		this.bureauOrg = bureauOrg;
	}
}
