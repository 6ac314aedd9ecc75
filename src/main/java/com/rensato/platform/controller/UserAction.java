/*
 * Spring MVC controller for user administration. It maps URLs under /userAction to view names, to
 * paged user, role and organisation lookups, and to JSON write operations that delegate to
 * UserService. Paged queries take their paging settings from PageUtils rather than from method
 * arguments, and wrap the service list with PageUtils.getPageResultInfo. Every write endpoint
 * catches all exceptions and hands them to AjaxUtils.renderJsonInfo, so failures reach the client
 * in the response body instead of propagating. Several writes are guarded by Shiro
 * @RequiresPermissions codes, and saveUser, savePersonalInfo and unlock receive their entity as
 * Base64-encoded UTF-8 JSON.
 */
package com.rensato.platform.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.JsonUtils;
import com.rensato.core.utils.PageUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.OrgEntity;
import com.rensato.platform.model.RoleEntity;
import com.rensato.platform.model.UserEntity;
import com.rensato.platform.service.UserService;
import com.rensato.platform.support.security.UserUtils;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Base64Utils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/userAction")
public class UserAction {
	Logger logger = LoggerFactory.getLogger(UserAction.class);
	@Autowired
	private UserService userService;

	@RequestMapping("/indexView")
	@RequiresPermissions("USER_MGR_VIEW")
	public String indexView() {
		return "platform/user/index";
	}
	
	@RequestMapping("/editView")
	public String editView() {
		return "platform/user/edit";
	}
	
	@RequestMapping("/editPersonalView")
	public String editPersonalView() {
		return "platform/user/editPersonalView";
	}
	@RequestMapping("/getUserById")
	@ResponseBody
	public UserEntity getUserById(String id){
		// The id comes from the request parameter of the same name, and the entity is serialized
		// to JSON exactly as the service returns it.
		return userService.findById(id);
	}
	
	@RequestMapping("/queryForList")
	@ResponseBody
	public Object queryForList(@ModelAttribute UserEntity user){
		// Paging comes from PageUtils.getPageRequestInfo, not from the arguments; of the bound
		// UserEntity only userName and loginName are passed on as filters.
		List<UserEntity> list = this.userService.queryForList(PageUtils.getPageRequestInfo(),user.getUserName(),user.getLoginName());
		
		return PageUtils.getPageResultInfo(list);
	}
	@RequestMapping("/updateOnlineState")
	@ResponseBody
	public Object updateOnlineState(Integer state){
		try {
			// The state is applied to the signed-in user taken from UserUtils, never to a user
			// named in the request, and the service's own ResultData is returned.
			ResultData rd = userService.updateOnlineState(UserUtils.getCurrendUser(),state);
			return AjaxUtils.renderJsonInfo(rd);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	@RequestMapping("/queryByOrgId")
	@ResponseBody
	public Object queryByOrgId(@ModelAttribute UserEntity user,String orgId){
		// A blank orgId falls back to the caller's bureau organisation unless the caller has
		// ROLE_PF_USER. For example, orgId=" " from a user without that role becomes
		// UserUtils.getBureauOrg().getId(), while a ROLE_PF_USER holder keeps the blank value.
		if(StringUtils.isBlank(orgId) && !UserUtils.hasRole("ROLE_PF_USER")){
			orgId = UserUtils.getBureauOrg().getId();
		}
		List<UserEntity> list = this.userService.queryByOrgId(PageUtils.getPageRequestInfo(),user.getUserName(),user.getLoginName(),orgId);
		
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/queryByRoleId")
	@ResponseBody
	public Object queryByRoleId(@ModelAttribute UserEntity user,String roleId){
		List<UserEntity> list = this.userService.queryByRoleId(PageUtils.getPageRequestInfo(),user.getUserName(),user.getLoginName(),roleId);
		
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/saveUser")
	@RequiresPermissions(value={"USER_MGR_ADD","USER_MGR_MOD"},logical=Logical.OR)
	@ResponseBody
	public Object saveUser(String code,String orgId) throws IOException{
		try{
			// code is Base64 of UTF-8 JSON; a malformed Base64 string throws
			// IllegalArgumentException, which the catch hands to AjaxUtils.renderJsonInfo.
			String jsonData = new String(Base64Utils.decodeFromString(code),"UTF-8");
			UserEntity user = JsonUtils.converObjectFromJson(jsonData, UserEntity.class);
			userService.saveUser(user);
			// Organisations are bound only for a non-blank orgId, and only after saveUser, using
			// the id read from the entity once it has been saved.
			if(StringUtils.isNoneBlank(orgId)){
				userService.bindOrgs(user.getId(), orgId);
			}
			ResultData result = ResultData.SUCCESS();
			// The saved entity is put in the result data so the client gets it back.
			result.setData(user);
			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/savePersonalInfo")
	@ResponseBody
	public Object savePersonalInfo(String code,HttpServletRequest req){
		try{
			String jsonData = new String(Base64Utils.decodeFromString(code),"UTF-8");
			UserEntity user = JsonUtils.converObjectFromJson(jsonData, UserEntity.class);
			//判断是否为当前用户本人
			String currendUserId = UserUtils.getCurrendUser().getId();
			if(!currendUserId.equals(user.getId())){
				throw new RuntimeException("非当前用户不可修改个人信息");
			}
			userService.savePersonalInfo(user);
			ResultData result = ResultData.SUCCESS();
			// After the personal details are saved, the current Shiro subject is logged out, so
			// the user has to sign in again.
			if(SecurityUtils.getSubject() !=null){
				SecurityUtils.getSubject().logout();
			}
			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	/**
	 * 解锁用户
	 * @param datas
	 * @return
	 */
	@RequestMapping("/unlock")
	@RequiresPermissions("USER_MGR_MOD")
	@ResponseBody
	public Object unlock(@RequestParam String datas){
		try{
			String jsonData = new String(Base64Utils.decodeFromString(datas),"UTF-8");
			// Only the id of the decoded entity is used; any other fields in the JSON are ignored.
			UserEntity user = JsonUtils.converObjectFromJson(jsonData, UserEntity.class);
			userService.unlock(user.getId());
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}

	}
	@RequestMapping("/saveUserRole")
	@RequiresPermissions("USER_ROLE_REL_ADD")
	@ResponseBody
	public Object saveUserRole(String userId,String roleIds){
		try {
			// A null, empty or whitespace-only roleIds skips the service call but still returns
			// SUCCESS; the same guard appears on the other bind and unbind endpoints below.
			if (StringUtils.isNoneBlank(roleIds))
				userService.bindRoles(userId, roleIds);

			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/removeUserRole")
	@RequiresPermissions("USER_ROLE_REL_DEL")
	@ResponseBody
	public Object removeUserRole(String userId,String roleIds){
		try {
			if (StringUtils.isNoneBlank(roleIds))
				userService.unBindRoles(userId, roleIds);

			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/delUser")
	@RequiresPermissions("USER_MGR_DEL")
	@ResponseBody
	public Object delUser(String ids){
		try {
			// ids goes to the service as received, with no blank check here.
			userService.delUser(ids);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/removeUserFromOrg")
	@RequiresPermissions("USER_ORG_REL_DEL")
	@ResponseBody
	public Object removeUserFromOrg(String orgId,String ids){
		try {
			// Unlike the bind endpoints, the result comes from the service rather than a fixed
			// SUCCESS.
			ResultData result = userService.removeUsersFromOrg(orgId, ids);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/queryUserRoles")
	@ResponseBody
	public Object queryUserRoles(String userId){
		List<RoleEntity> list = userService.queryUserRoles(PageUtils.getPageRequestInfo(), userId);
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/queryUserOrgs")
	@ResponseBody
	public Object queryUserOrgs(String userId){
		List<OrgEntity> list = userService.queryUserOrgs(PageUtils.getPageRequestInfo(), userId);
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/findCurrentUser")
	@ResponseBody
	public void findCurrentUser(){
		UserEntity user = UserUtils.getCurrendUser();
		// The JSON is written to the response through AjaxUtils.writeJsonInfo instead of being
		// returned, which is why the method returns void.
		AjaxUtils.writeJsonInfo(JsonUtils.converJsonStr(user, null));
	}
	
	@RequestMapping("/saveUserOrg")
	@RequiresPermissions("USER_ORG_REL_ADD")
	@ResponseBody
	public Object saveUserOrg(String userId,String orgIds){
		try {
			if (StringUtils.isNoneBlank(orgIds))
				userService.bindOrgs(userId, orgIds);

			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/removeUserOrg")
	@RequiresPermissions("USER_ORG_REL_DEL")
	@ResponseBody
	public Object removeUserOrg(String userId,String orgIds){
		try {
			if (StringUtils.isNoneBlank(orgIds))
				userService.unBindOrgs(userId, orgIds);

			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/removeUserFromRole")
	@RequiresPermissions("USER_ROLE_REL_DEL")
	@ResponseBody
	public Object removeUserFromRole(String userIds,String roleId){
		try {
			// Unlike removeUserRole, this takes several userIds and one roleId, and only userIds
			// is checked for blank.
			if (StringUtils.isNoneBlank(userIds))
				userService.removeUserFromRole(userIds, roleId);

			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/queryByIds")
	@ResponseBody
	public List<UserEntity> queryByIds(String ids ){
		// No paging is applied here, unlike the other list queries.
		return this.userService.queryByIds(ids);
	}
}
