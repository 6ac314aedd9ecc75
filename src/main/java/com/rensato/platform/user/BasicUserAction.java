/*
 * Serves the user-management screens under /basicUserAction: page views, paged user and role
 * queries, saving and deleting users, and binding or unbinding roles. Each handler delegates to
 * BasicUserService. Queries take their paging from PageUtils.getPageRequestInfo and wrap the list
 * with PageUtils.getPageResultInfo. Write handlers catch every exception and return it through
 * AjaxUtils.renderJsonInfo instead of failing the request. Handlers marked with
 * @RequiresPermissions have those Shiro permissions checked before the method runs.
 */
package com.rensaTo.platform.user;

import com.rensaTo.core.utils.JsonUtils;
import com.rensaTo.platform.role.RoleEntity;
import com.rensaTo.platform.security.UserUtils;
import com.rensaTo.platform.utils.AjaxUtils;
import com.rensaTo.platform.utils.PageUtils;
import com.rensaTo.platform.utils.ResultData;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/basicUserAction")
public class BasicUserAction {

	Logger logger = LoggerFactory.getLogger(BasicUserAction.class);

	@Autowired
	private BasicUserService basicUserService;

	// --------------------------------------------页面加载相关------------------------------------------------
	/**
	 * 加载首页
	 *
	 * @return
	 */
	@RequestMapping(value = { "/indexView" })
    @RequiresPermissions("BASICUSER_MGR_VIEW")
	public String indexView() {
		// Returns a view name; access needs the BASICUSER_MGR_VIEW permission.
		return "platform/user/basic/index";
	}
	/**
	 * 编辑页
	 *
	 * @return
	 */
	@RequestMapping(value = { "/editView" })
	public String editView() {
		return "platform/user/basic/edit";
	}

	@RequestMapping(value = "/getUserById")
	@ResponseBody
	public BasicUserEntity getUserById(String id) {
		// Goes through the service, so a cached entity is returned when present; the entity is
		// serialized as the response body.
		BasicUserEntity user = basicUserService.findById(id);
		return user;
	}

	@RequestMapping(value = "/queryForList")
	@ResponseBody
	public Object queryForList(@ModelAttribute BasicUserEntity user) {
		// Filters come from the bound form's userName and loginName.
		List<BasicUserEntity> list = basicUserService.queryForList(
				PageUtils.getPageRequestInfo() , user.getUserName(), user.getLoginName());
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping(value = "/queryByRoleId")
	@ResponseBody
	public Object queryByRoleId(@ModelAttribute BasicUserEntity user , String roleId){
		// Uses the same "queryForList" statement as queryForList, but the service adds roleId to
		// the page request's filter map.
		List<BasicUserEntity> list = basicUserService.queryByRoleId(
				PageUtils.getPageRequestInfo() , user.getUserName(), user.getLoginName(), roleId);
		return PageUtils.getPageResultInfo(list);
	} 
	
	//保存用户角色关系
	@RequestMapping(value = "/saveUserRole")
	@RequiresPermissions("BASICUSER_ROLE_REL_ADD")
	@ResponseBody
	public Object saveUserRole(String userId , String roleIds){
		try{
			// A blank roleIds skips binding entirely and still reports success; isNoneBlank with
			// one argument is true only for a non-blank string.
			if (StringUtils.isNoneBlank(roleIds)) {
				basicUserService.bindRoles(userId, roleIds);
			}
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	//从用户或者角色维度删除用户和角色的关系
	@RequestMapping(value = "/removeUserFromRole")
	@RequiresPermissions("BASICUSER_ROLE_REL_DEL")
	@ResponseBody
	public Object removeUserFromRole(String userIds , String roleId){
		try{
			if (StringUtils.isNoneBlank(userIds)) {
				// Only userIds is checked here; a blank roleId makes the service throw, and the
				// catch turns that into an error response.
				basicUserService.removeUserFromRole(userIds, roleId);
			}
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	//删除用户和角色的关系
	@RequestMapping(value = "/removeUserRole")
	@RequiresPermissions("BASICUSER_ROLE_REL_DEL")
	@ResponseBody
	public Object removeUserRole(String userId , String roleIds){
		try{
			if (StringUtils.isNoneBlank(roleIds)) {
				basicUserService.unBindRoles(userId, roleIds);
			}
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	/**
	 * The form binds under the "userForm" attribute; Logical.OR lets either the add or the modify
	 * permission through.
	 */
	@RequestMapping(value = "/saveUser")
	@RequiresPermissions(value={"BASICUSER_MGR_ADD","BASICUSER_MGR_MOD"},logical=Logical.OR)
	@ResponseBody
	public Object saveUser(@ModelAttribute("userForm") BasicUserEntity user , String roleId) throws IOException {
		try {
			basicUserService.saveUser(user);
			if (StringUtils.isNoneBlank(roleId)) {
				// The id is read after saveUser, so the role binds to the saved record. saveUser
				// also replaces the password on this entity with its hash or the stored value, and
				// that is what the returned data carries.
				basicUserService.bindRoles(user.getId(), roleId);
			}
			ResultData result = ResultData.SUCCESS();
			result.setData(user);
			// 将主键id返回
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	@RequestMapping(value = "/delUser")
	@RequiresPermissions("BASICUSER_MGR_DEL")
	@ResponseBody
	public Object delUser(String ids) {
		try {
			// For blank ids the service returns a failure ResultData instead of throwing, and it
			// is rendered like the success result.
			return AjaxUtils.renderJsonInfo(basicUserService.delUser(ids));
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	//查询用户对应的角色
	@RequestMapping(value = "/queryUserRoles")
	@ResponseBody
	public Object queryUserRoles(String userId) {
		List<RoleEntity> list = basicUserService.queryUserRoles(
				PageUtils.getPageRequestInfo(), userId);
		return PageUtils.getPageResultInfo(list);
	}
	
	/**
	 * 查询当前登录用户
	 */
	@RequestMapping(value = "/findCurrentUser")
	@ResponseBody
	public void findCurrentUser(){
		UserEntity user = UserUtils.getCurrendUser_2();
		// Writes JSON straight to the response through AjaxUtils, so the method returns nothing.
		AjaxUtils.writeJsonInfo(JsonUtils.converJsonStr(user, null));
	}

}
