/*
 * Controller under /roleAction for role pages, paged role queries, saving and deleting roles, and
 * role export and import, delegating to RoleService. Most handlers reach the service through
 * getRoleService(), while export and importData use the field directly, and both refer to the same
 * injected instance. Save and delete return the service's ResultData as JSON. Import instead
 * writes an HTML response through AjaxUtils.writeHtmlInfo, reporting success or the exception
 * message.
 */
package com.rensato.platform.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.PageUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.RoleEntity;
import com.rensato.platform.service.RoleService;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/roleAction")
public  class RoleAction{
	
	@Autowired
	private RoleService roleService;
	
	@RequestMapping("/indexView")
	public String indexView(){
		return "platform/role/index";
	}
	
	@RequestMapping("/addView")
	public String addView(){
		return "platform/role/add";
	}
	@RequestMapping("/roleFuncView")
	public String roleFuncView(HttpServletRequest request){
		String id = request.getParameter("id");
		// The id parameter is passed on to the role-function page as roleId.
		request.setAttribute("roleId", id);
		return "platform/role/roleFunc";
	}
	@RequestMapping("/editView")
	public String editView(HttpServletRequest request){
		String id = request.getParameter("id");
		// This is a plain Java call to getRole, so the edit page and the JSON endpoint share one
		// lookup.
		RoleEntity role = this.getRole(id);
		request.setAttribute("role", role);
		return "platform/role/edit";
	}
	
	@RequestMapping("/queryRoles")
	@ResponseBody
	public Object queryRoles(RoleEntity roleEntity){
		// Only roleName and roleKey of the bound entity are used as filters, and any other bound
		// fields are ignored.
		List<RoleEntity> list = this.getRoleService().queryRoles(PageUtils.getPageRequestInfo(), 
				roleEntity.getRoleName(), roleEntity.getRoleKey());
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/queryRolesInUser")
	@ResponseBody
	public Object queryRolesInUser(RoleEntity roleEntity){
		// The filters and paging are the same as in queryRoles, and the difference lies in the
		// service method called.
		List<RoleEntity> list = this.getRoleService().queryRolesInUser(PageUtils.getPageRequestInfo(), 
				roleEntity.getRoleName(), roleEntity.getRoleKey());
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/saveRole")
	@RequiresPermissions(value={"ROLE_MOD","ROLE_ADD"},logical=Logical.OR)
	@ResponseBody
	public Object saveRole(@ModelAttribute RoleEntity roleEntity){
		try {
			ResultData result = this.getRoleService().saveRole(roleEntity);
			// The submitted entity replaces the result's data, so the client gets back the object
			// as it is after saveRole has run.
			result.setData(roleEntity);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/delRole")
	@RequiresPermissions("ROLE_DEL")
	@ResponseBody
	public Object delRole(String ids){
		try {
			ResultData result = this.getRoleService().delRole(ids);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	@RequestMapping("/getRole")
	@ResponseBody
	public RoleEntity getRole(String id){
		return this.getRoleService().getRole(id);
	}

	@RequestMapping("/export")
	@ResponseBody
	public void export(String ids) throws IOException {
		roleService.export(ids);
	}

	@RequestMapping("/import")
	@ResponseBody
	public void importData(@RequestParam("filedata") MultipartFile filedata) throws IOException {
		try {
			roleService.importData(filedata);
			AjaxUtils.writeHtmlInfo(true,null,null,null);
		} catch (Exception e) {
			// The stack trace goes to standard error before the failure and its message are
			// written to the response.
			e.printStackTrace();
			AjaxUtils.writeHtmlInfo(false,e.getMessage(),null,null);
		}
	}

	/**
	 * The getter and setter let the service be replaced without relying on field injection.
	 */
	public RoleService getRoleService() {
		return roleService;
	}
	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	

}
