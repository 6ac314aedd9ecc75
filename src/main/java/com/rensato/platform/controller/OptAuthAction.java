/*
 * Spring MVC controller under /optAuthAction for operation authorities, delegating every data call
 * to OptAuthService. The view handlers copy one request parameter into a request attribute and
 * return a template path for the add, batch-add, edit and role-assignment pages. The JSON
 * endpoints that change data are all guarded by Shiro permissions. Each of them returns the
 * service's ResultData through AjaxUtils.renderJsonInfo, and any exception is rendered the same
 * way, so failures reach the client as JSON instead of an error page. The read endpoints carry no
 * permission annotation.
 */
package com.rensato.platform.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.PageUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.OptAuthEntity;
import com.rensato.platform.model.RoleEntity;
import com.rensato.platform.service.OptAuthService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/optAuthAction")
public  class OptAuthAction{
	
	@Autowired
	private OptAuthService optAuthService;
	
	@RequestMapping("/addByBatchView")
	public String addByBatchView(HttpServletRequest request){
		String id = request.getParameter("id");
		// The incoming parameter is named id, but the batch-add template receives it as
		// funcPointId.
		request.setAttribute("funcPointId", id);
		return "platform/optAuth/addByBatch";
	}
	
	@RequestMapping("/addView")
	public String addView(HttpServletRequest request){
		String funcPointId = request.getParameter("funcPointId");
		request.setAttribute("funcPointId", funcPointId);
		return "platform/optAuth/add";
	}
	
	@RequestMapping("/roleAuthView")
	public String roleAuthView(HttpServletRequest request){
		String id = request.getParameter("id");
		// The id parameter is passed on to the role-authorization page as authId.
		request.setAttribute("authId", id);
		return "platform/optAuth/roleAuth";
	}
	
	@RequestMapping("/editView")
	public String editView(HttpServletRequest request){
		String id = request.getParameter("id");
		// This is a plain Java call to the handler below, not a request through /getById, so the
		// page and the JSON endpoint share one lookup.
		OptAuthEntity optAuth = getById(id);
		request.setAttribute("optAuth", optAuth);
		return "platform/optAuth/edit";
	}
	
	@RequestMapping("/getById")
	@ResponseBody
	public OptAuthEntity getById(String id){
		return optAuthService.getById(id);
	}
	
	@RequestMapping("/loadByFuncPointId")
	@ResponseBody
	public List<OptAuthEntity> loadByFuncPointId(String funcPointId){
		return optAuthService.loadByFuncPointId(funcPointId);
	}
	
	@RequestMapping("/queryInFuncPoint")
	@ResponseBody
	public Object queryInFuncPoint(String name,String code,String funcPointId){//已分配列表
		// Paging comes from PageUtils rather than from the method's arguments, and
		// getPageResultInfo wraps the returned list as a paged result.
		List<OptAuthEntity> list = optAuthService.queryInFuncPoint(PageUtils.getPageRequestInfo(),
				name,code,funcPointId);
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/save")
	@RequiresPermissions(value={"OPTAUTH_ADD","OPTAUTH_MOD"},logical=Logical.OR)
	@ResponseBody
	public Object save(@ModelAttribute OptAuthEntity optAuthEntity){
		try {
			ResultData result = optAuthService.save(optAuthEntity);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 将操作权限分配给角色
	 */
	@RequestMapping("/setInRole")
	@RequiresPermissions("OPTAUTH_AUTH")
	@ResponseBody
	public Object setInRole(String ids,String roleId){
		try {
			ResultData result = optAuthService.setInRole(ids, roleId);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/setRoles")
	@RequiresPermissions("OPTAUTH_AUTH")
	@ResponseBody
	public Object setRoles(String id,String roleIds){
		try {
			ResultData result = optAuthService.setRoles(id, roleIds);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/setInRoles")
	@RequiresPermissions("OPTAUTH_AUTH")
	@ResponseBody
	public Object setInRoles(String id,String roleIds){
		try {
			ResultData result = optAuthService.setInRoles(id, roleIds);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/loadRoles")
	@ResponseBody
	public List<RoleEntity> loadRoles(String id){
		// This read endpoint has no permission annotation, unlike the role-changing handlers
		// around it.
		return optAuthService.loadRoles(id);
	}
	
	@RequestMapping("/removeFromRole")
	@RequiresPermissions("OPTAUTH_AUTH")
	@ResponseBody
	public Object removeFromRole(String ids,String roleId){
		try {
			ResultData result = optAuthService.removeFromRole(ids, roleId);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/delete")
	@RequiresPermissions("OPTAUTH_DEL")
	@ResponseBody
	public Object delete(String ids){
		try {
			ResultData result = optAuthService.delete(ids);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	/**
	 * The getter and setter let the service be replaced without relying on field injection.
	 */
	public OptAuthService getOptAuthService() {
		return optAuthService;
	}
	public void setOptAuthService(OptAuthService optAuthService) {
		this.optAuthService = optAuthService;
	}

}
