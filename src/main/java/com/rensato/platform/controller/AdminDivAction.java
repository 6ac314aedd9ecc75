/*
 * Spring MVC controller that serves AdminDivEntity records as JSON under /adminDivAct, plus two
 * view names for its pages. Lookup endpoints pass request parameters unchanged to AdminDivService
 * and return its results. Save, delete and reorder wrap the service call so any exception becomes
 * a JSON error response through AjaxUtils instead of escaping to Spring. In this class only
 * deletion is guarded by a Shiro permission.
 */
package com.rensato.platform.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.AdminDivEntity;
import com.rensato.platform.service.AdminDivService;

import java.util.List;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/adminDivAct")
public class AdminDivAction {

	@Autowired
	private AdminDivService adminDivService;
	
	@RequestMapping("/indexView")
	public String indexView(){
		return "platform/adminDiv/index";
	}

	@RequestMapping("/editView")
	public String editView(){
		return "platform/adminDiv/edit";
	}
	
	@RequestMapping("/queryTreeNode")
	@ResponseBody
	public List<AdminDivEntity> queryTreeNode(String pid, String pcode){
		return this.adminDivService.queryTreeNode(pid, pcode);
	}
	
	@RequestMapping("/findById")
	@ResponseBody
	public AdminDivEntity findById(String id){
		return this.adminDivService.findById(id);
	}
	
	@RequestMapping("/findByCode")
	@ResponseBody
	public AdminDivEntity findByCode(String code){
		return this.adminDivService.findByCode(code);
	}
	
	@RequestMapping("/queryByCodes")
	@ResponseBody
	public List<AdminDivEntity> queryByCodes(String codes){
		return this.adminDivService.queryByCodes(codes);
	}
	
	@RequestMapping("/save")
	@ResponseBody
	public Object save(AdminDivEntity adminDiv){
		try {
			this.adminDivService.save(adminDiv);
			// The same adminDiv instance given to the service is echoed back, so any fields the
			// service set on it reach the client.
			return AjaxUtils.renderJsonInfo(true, null, adminDiv);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo (ex);
		}
	}
	
	@RequestMapping("/delAdminDiv")
	@RequiresPermissions("ADMINDIV_DEL")
	@ResponseBody
	public Object delAdminDiv(String ids){
		try {
			// ids is comma-separated: "a,b," splits to ["a","b"] because trailing empty strings
			// are dropped, and "" gives [""]; a missing ids causes a NullPointerException here,
			// which the catch turns into a JSON error.
			this.adminDivService.delByIds(ids
					.split(","));
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo (ex);
		}
	}
	
	@RequestMapping("/seqNodes")
	@ResponseBody
	public Object seqNodes(String ids, String pid){
		try {
			// The service takes pid first, the reverse of this method's parameter order; success
			// is reported whenever no exception is thrown.
			this.adminDivService.seqNodes(pid, ids);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo (ex);
		}
	}
	
}
