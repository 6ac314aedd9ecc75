/*
 * Spring MVC controller for function points mounted at /funcPointAction. The view handlers only
 * return template names for the view resolver. The ajax handlers pass request-bound arguments to
 * FuncPointService. Queries take paging info from PageUtils before the service call and wrap the
 * returned list with PageUtils afterwards. Write operations are guarded by Shiro permissions and
 * catch every exception, turning both results and failures into a JSON reply through AjaxUtils, so
 * the client always gets a body instead of an error page.
 */
package com.rensato.platform.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.PageUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.FuncPointEntity;
import com.rensato.platform.service.FuncPointService;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/funcPointAction")
public class FuncPointAction {
	/**
	 * Injected by Spring; the setter at the end of the class allows wiring it by hand as well.
	 */
	@Autowired
	private FuncPointService funcPointService;
	
	public FuncPointAction() {
	}
	/**--------------------------------------view method----------------------------------**/
	/**
	 * 打开FuncPoint列表跳转页面
	 * @return
	 */
	@RequestMapping("/indexView")
	public String indexView(){
		return "platform/funcPoint/index";
	}
	
	/**
	 * 打开FuncPoint增加跳转页面
	 * @return
	 */
	@RequestMapping("/addView")
	public String addView(){
		return "platform/funcPoint/add";
	}
	
	/**
	 * 打开FuncPoint编辑跳转页面
	 * @param request
	 * @return
	 */
	@RequestMapping("/editView")
	public String editView(HttpServletRequest request){
		// The request is accepted but not read, so the page gets nothing beyond its template name.
		return "platform/funcPoint/edit";
	}
	
	/**
	 * 角色权限分配时，选择权限点,权限树列表
	 * @return
	 */
	@RequestMapping("/listForRoleView")
	public String listForRoleView(){
		return "platform/funcPoint/listForRole";
	}
	
	/**
	 * 菜单权限分配时，选择权限点,权限树列表
	 * @return
	 */
	@RequestMapping("/listForMenuView")
	public String listForMenuView(){
		return "platform/funcPoint/listForMenu";
	}
	
	
	/**--------------------------------------ajax method----------------------------------**/
	 /**
	 * 查询FuncPoint
	 * @param funcPointEntity
	 * @return
	 */
	@RequestMapping("/queryFuncPoints")
	public @ResponseBody Object queryFuncPoints(FuncPointEntity funcPointEntity){
		// Paging info is fetched with no arguments before the query, and only the name and url of
		// the bound entity are used as filters; its other fields are ignored.
		List<FuncPointEntity> list =  funcPointService.queryFuncPoints(PageUtils.getPageRequestInfo(), funcPointEntity.getName(),funcPointEntity.getUrl());
		return PageUtils.getPageResultInfo(list);	
	}
	
	/**
	 * 查询角色的FuncPoint
	 * @param name
	 * @param roleId
	 * @return
	 */
	@RequestMapping("/queryFuncPointsInRole")
	public @ResponseBody Object queryFuncPointsInRole(String name, String roleId){
		// Paired with queryFuncPointsNotInRole: the same name filter and role id, split into
		// points assigned to the role and points not assigned.
		List<FuncPointEntity> list = funcPointService.queryFuncPointsInRole(PageUtils.getPageRequestInfo(), name,roleId);
		return PageUtils.getPageResultInfo(list);	
	}
	
	/**
	 * 查询没有分配到该角色的FuncPoint
	 * @param name
	 * @param roleId
	 * @return
	 */
	@RequestMapping("/queryFuncPointsNotInRole")
	public @ResponseBody Object queryFuncPointsNotInRole(String name, String roleId){
		List<FuncPointEntity> list = funcPointService.queryFuncPointsNotInRole(PageUtils.getPageRequestInfo(), name,roleId);
		return PageUtils.getPageResultInfo(list);	
	}
	
	/**
	 * 保存FuncPoint
	 * @param funcPointEntity
	 * @return
	 */
	@RequestMapping("/saveFuncPoint")
	@RequiresPermissions(value={"FUNCPOINT_MOD","FUNCPOINT_ADD"},logical=Logical.OR)
	public @ResponseBody Object saveFuncPoint(FuncPointEntity funcPointEntity){
		try{
			ResultData result = funcPointService.saveFuncPoint(funcPointEntity);
			// The bound entity itself is attached as the reply data, so the client receives the
			// object as it stands after the service call.
			result.setData(funcPointEntity);
			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			// Any exception is rendered as a JSON failure rather than propagated.
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 删除FuncPoint
	 * @param ids
	 * @return
	 */
	@RequestMapping("/delFuncPoint")
	@RequiresPermissions("FUNCPOINT_DEL")
	public @ResponseBody Object delFuncPoint(String ids){
		try{
			// ids arrives as one string; how it is split is up to the service.
			ResultData result = funcPointService.delFuncPoint(ids);
			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 根据id获取FuncPoint
	 * @param id
	 * @return
	 */
	@RequestMapping("/getFuncPoint")
	public @ResponseBody FuncPointEntity getFuncPoint(String id){
		// Unlike the write handlers there is no try/catch, so a service exception propagates to
		// Spring's handling.
		return funcPointService.getFuncPoint(id);
	}
	
	/**
	 * 为角色分配FuncPoint
	 * @param ids
	 * @param roleId
	 * @return
	 */
	@RequestMapping("/setInToRole")
	@RequiresPermissions("ROLE_REL_FUNCPOINT")
	public @ResponseBody Object setInToRole(String ids,String roleId){
		try{
			// Needs ROLE_REL_FUNCPOINT, a different permission from the FUNCPOINT_* ones on save
			// and delete.
			ResultData result = funcPointService.setInToRole(ids, roleId);
			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 从角色中移除FuncPoint
	 * @param ids
	 * @param roleId
	 * @return
	 */
	@RequestMapping("/removeFromRole")
	@RequiresPermissions("ROLE_REMOVE_FUNCPOINT")
	public @ResponseBody Object removeFromRole(String ids,String roleId){
		try{
			ResultData result = funcPointService.removeFromRole(ids,roleId);
			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 导出FuncPoint
	 * @param ids
	 * @throws IOException
	 */
	@RequestMapping("/export")
	public @ResponseBody void export(String ids) throws IOException{
		// The method returns nothing, so any downloaded content has to be written by the service
		// itself; no permission annotation is present.
		funcPointService.export(ids);
	}
	
	/**
	 * 导入FuncPoint
	 * @param filedata
	 * @throws IOException
	 */
	@RequestMapping("/import")
	@RequiresPermissions(value={"FUNCPOINT_MOD","FUNCPOINT_ADD"},logical=Logical.OR)
	public @ResponseBody void importData(@RequestParam("filedata") MultipartFile filedata) throws IOException{
		try{
			// The reply is written as HTML through writeHtmlInfo rather than returned as JSON; on
			// failure the exception message is passed as the text.
			funcPointService.importData(filedata);
			AjaxUtils.writeHtmlInfo(true, null, null, null);
		}catch(Exception ex){
			ex.printStackTrace();
			AjaxUtils.writeHtmlInfo(false, ex.getMessage(), null, null);
		}
	}
	
	/**
	 * Accessor pair for the injected service.
	 */
	public FuncPointService getFuncPointService() {
		return funcPointService;
	}
	public void setFuncPointService(FuncPointService funcPointService) {
		this.funcPointService = funcPointService;
	}
	
}
