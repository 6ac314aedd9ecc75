/*
 * Spring MVC controller for menus at /menuAction: page views, tree queries, loading the current
 * user's menus, saving, deleting, reordering, import and export. Most handlers pass request values
 * straight to MenuService; queryMenuTreeWithAttr also uses DataDicService and builds tree nodes as
 * maps. Save and delete catch every exception and turn results or failures into JSON through
 * AjaxUtils; import reports through writeHtmlInfo instead. Shiro permissions guard saving,
 * deleting and importing.
 */
package com.rensato.platform.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.JsonUtils;
import com.rensato.core.utils.PageUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.DataDicItemEntity;
import com.rensato.platform.model.MenuEntity;
import com.rensato.platform.model.UserEntity;
import com.rensato.platform.service.DataDicService;
import com.rensato.platform.service.MenuService;
import com.rensato.platform.support.security.UserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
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
@RequestMapping("/menuAction")
public class MenuAction {
	/**
	 * Both services are injected by Spring; only menuService has accessors at the end of the
	 * class.
	 */
	@Autowired
	private MenuService menuService;
	@Autowired
	private DataDicService dataDicService; 
	
	public MenuAction() {
	}

	/**--------------------------------------view method----------------------------------**/
	
	/**
	 * 打开菜单列表页面
	 * @return
	 */
	@RequestMapping("/indexView")
	public String indexView(){
		return "platform/menu/index";
	}
	
	/**
	 * 打开增加菜单页面
	 * @param request
	 * @return
	 */
	@RequestMapping("/addView")
	public String addView(HttpServletRequest request){
		// pid and sysFlag are copied unchanged from the query string into request attributes for
		// the add page.
		String pid = request.getParameter("pid");
		String sysFlag = request.getParameter("sysFlag");
		request.setAttribute("pid", pid);
		request.setAttribute("sysFlag", sysFlag);
		return "platform/menu/add";
	}
	
	/**
	 * 打开编辑菜单页面
	 * @param request
	 * @return
	 */
	@RequestMapping("/editView")
	public String editView(HttpServletRequest request){
		String id = request.getParameter("id");
		// Calls the getMenu handler as a plain method, so the edit page gets the entity preloaded
		// under the attribute "menu".
		MenuEntity menu = getMenu(id);
		request.setAttribute("menu", menu);
		return "platform/menu/edit";
	}
	
	/**
	 * 打开菜单排序页面
	 * @return
	 */
	@RequestMapping("/menuSortView")
	public String menuSortView(){
		return "platform/menu/menuSort";
	}
	
	/**--------------------------------------ajax method----------------------------------**/
	
	/**
	 * 查询菜单资源作为树的结构
	 * @param menuId
	 * @param request
	 * @return
	 */
	@RequestMapping("/queryMenuItemTreeGrid")
	public @ResponseBody Object queryMenuItemTreeGrid(String menuId, HttpServletRequest request){
		// name and code are read from the raw request rather than bound as method parameters.
		String name = request.getParameter("name");
		String code = request.getParameter("code");
		List<MenuEntity> list = menuService.queryMenuItemTreeGrid(PageUtils.getPageRequestInfo(), menuId, name, code);
		return PageUtils.getPageResultInfo(list);
	}
	
	/**
	 * 查询菜单数据字典作为树的结构
	 * @param dataDicAttrFlag
	 * @param dataDicAttr
	 * @param nodeType
	 * @param pid
	 * @param menupid
	 * @param dicCode
	 * @param dicName
	 * @return
	 */
	@RequestMapping("/queryMenuTreeWithAttr")
	public @ResponseBody List<Map<String,Object>>  queryMenuTreeWithAttr(String dataDicAttrFlag,String dataDicAttr,String nodeType,String pid,String menupid,String dicCode,String dicName){
		// Builds one level of a tree as maps, with nodeType "1" for dictionary items, "2" for
		// menus found under a dictionary value, and "3" for menus found under a type-2 menu.
		// Dictionary items are added on every call without a code or name search, whatever
		// nodeType is, so a nodeType "1" request returns dictionary children followed by menus.
		List<Map<String,Object>> results = new ArrayList<Map<String,Object>>();
		Map<String,Object> map = null;
		boolean isSpecificSearch = false;
		/* 按名称/编码查询时不加载数据字典节点 */
		if(StringUtils.isNoneBlank(dicCode) || StringUtils.isNoneBlank(dicName))
			isSpecificSearch = true;
		if(!isSpecificSearch){
			// The dictionary query uses pid before the menupid substitution below; with pid=abc
			// and menupid=-1, dictionary items come from abc and menus from -1.
			List<DataDicItemEntity> dataDicItems =  dataDicService.queryDataDicItemTreeNodes(null, dataDicAttrFlag, pid, false);
			for (DataDicItemEntity dataDicItem : dataDicItems) {
				map =  new HashMap<String,Object>();
				map.put("id", dataDicItem.getId());
				map.put("menupid",dataDicItem.getPid());
				map.put("text",dataDicItem.getName());
				map.put("nodeType", "1");
				map.put("dataDicAttr", dataDicItem.getValue());
				map.put("data", dataDicItem);
				results.add(map);
			}			
		}

		if(menupid!=null && "-1".equals(menupid)){
			pid = menupid;
		}
		if("1".equals(nodeType)){
			List<MenuEntity> menulist = menuService.queryMenuTreeNodes(pid, dataDicAttr);
			if(menulist!=null && menulist.size()>0){
				for (MenuEntity menu : menulist) {
					map =  new HashMap<String,Object>();
					map.put("id", menu.getId());
					map.put("text",menu.getName());
					// Type-2 nodes carry dataDicAttr forward; type-3 nodes below do not get this
					// key.
					map.put("dataDicAttr",dataDicAttr);
					map.put("nodeType", "2");
					map.put("data", menu);
					results.add(map);	
				}
			}
		}
		// Any nodeType other than "1" or "2" adds no menus, leaving only the dictionary items, or
		// an empty list during a code or name search.
		if("2".equals(nodeType)){
			List<MenuEntity> menulist = menuService.queryMenuTreeNodes(pid, dataDicAttr);
			if(menulist!=null && menulist.size()>0){
				for (MenuEntity menu : menulist) {
					map =  new HashMap<String,Object>();
					map.put("id", menu.getId());
					map.put("text",menu.getName());
					map.put("nodeType", "3");
					map.put("data", menu);
					results.add(map);	
				}
			}else{
				return results;
			}
		}
		
		return results;
	}
	
	/**
	 * 查询菜单树
	 * @param pid
	 * @param sysFlag
	 */
	@RequestMapping("/queryMenuTreeNodes")
	public @ResponseBody void queryMenuTreeNodes(String pid, String sysFlag){
		List<MenuEntity> list = menuService.queryMenuTreeNodes(pid, sysFlag);
		// Writes the JSON itself through AjaxUtils instead of returning a value.
		AjaxUtils.writeJsonInfo(JsonUtils.converJsonList(list,null));
	}
	
	/**
	 * 查询用户的菜单项
	 * @param pid
	 * @param sysFlag
	 * @param isGetAll
	 * @return
	 */
	@RequestMapping("/loadUserMenus")
	public @ResponseBody List<MenuEntity>  loadUserMenus(String pid, String sysFlag,Boolean isGetAll){
		UserEntity user = UserUtils.getCurrendUser();
		// An absent isGetAll binds as null and is treated as false before it reaches the service.
		if(isGetAll==null)
			isGetAll =false;
		return menuService.queryMenuTreeNodesForUser(user.getId(), pid, sysFlag,isGetAll);
	}
	
	/**
	 * 用户的菜单树
	 * @param pCode
	 * @param sysFlag
	 * @return
	 */
	@RequestMapping("/loadUserMenusByCode")
	public @ResponseBody List<MenuEntity>  loadUserMenusByCode(String pCode, String sysFlag){
		UserEntity user = UserUtils.getCurrendUser();
		return menuService.queryMenuTreeNodesForUserByCode(user.getId(), pCode, sysFlag);
	}
	
	/**
	 * 查询菜单
	 * @param id
	 * @return
	 */
	@RequestMapping("/getMenu")
	public @ResponseBody MenuEntity getMenu(String id){
		return menuService.getMenu(id);
	}
	
	/**
	 * 查询菜单
	 * @param code
	 * @param sysFlag
	 * @return
	 */
	@RequestMapping("/getMenuByCode")
	public @ResponseBody MenuEntity getMenuByCode(String code, String sysFlag){
		return menuService.getMenuByCode(code, sysFlag);
	}
	
	/**
	 * 保存菜单
	 * @param menuEntity
	 * @return
	 */
	@RequestMapping("/saveMenu")
	@RequiresPermissions(value={"MENU_ADD","MENU_MOD"},logical=Logical.OR)
	public @ResponseBody Object saveMenu(@ModelAttribute MenuEntity menuEntity){
		ResultData result = null;
		try{
			result = menuService.saveMenu(menuEntity);
			// The bound entity is sent back as the reply data after the service call.
			result.setData(menuEntity);
			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 删除菜单
	 * @param ids
	 * @return
	 */
	@RequestMapping("/delMenu")
	@RequiresPermissions("MENU_DEL")
	public @ResponseBody Object delMenu(String ids){
		ResultData result = null;
		try{
			result = menuService.delMenu(ids);
			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
		
	}
	
	/**
	 * 菜单排序
	 * @param ids
	 * @param pid
	 * @return
	 */
	@RequestMapping("/seqNodes")
	public @ResponseBody Object seqNodes(String ids,String pid){
		try{
			// The service takes pid first and ids second, the reverse of the request parameter
			// order.
			ResultData result = menuService.seqNodes(pid,ids);
			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 导出菜单
	 * @param sysFlag
	 * @throws IOException
	 */
	@RequestMapping("/export")
	public @ResponseBody void export(String sysFlag) throws IOException{
		// No permission annotation is present, and any downloaded content must be written by the
		// service.
		menuService.export(sysFlag);
	}
	
	/**
	 * 导入菜单
	 * @param filedata
	 * @param sysFlag
	 * @throws IOException
	 */
	@RequestMapping("/import")
	@RequiresPermissions(value={"MENU_ADD","MENU_MOD"},logical=Logical.OR)
	public @ResponseBody void importData(@RequestParam("filedata")MultipartFile filedata,String sysFlag) throws IOException{
		try{
			// sysFlag is passed along with the file. Success or the exception message is reported
			// as HTML rather than JSON.
			menuService.importData(filedata,sysFlag);
			AjaxUtils.writeHtmlInfo(true, null, null, null);
		}catch(Exception ex){
			ex.printStackTrace();
			AjaxUtils.writeHtmlInfo(false, ex.getMessage(), null, null);
		}
	}
	
	public MenuService getMenuService() {
		return menuService;
	}

	public void setMenuService(MenuService menuService) {
		this.menuService = menuService;
	}
	
}
