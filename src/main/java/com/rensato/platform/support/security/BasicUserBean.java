package com.rensato.platform.support.security;

import java.util.Set;

/**
 * 系统用户抽象实体
 */
public interface BasicUserBean {
	/** @return 返回用户id */
	public String getId();
	/** @return 返回用户登录名 */
	public String getLoginName();
	/** @return 返回用户roles集合 */
	public Set<String> getRoles();
	/** @return 返回用户API权限集合 */
	public Set<String> getOptAuths();
}
