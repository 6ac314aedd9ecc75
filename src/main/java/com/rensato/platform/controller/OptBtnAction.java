/*
 * Controller under /optBtnAction for the operation buttons of a function point, delegating to
 * OptBtnService. The save, delete and reorder calls to the service return nothing. The controller
 * reports ResultData.SUCCESS() whenever the call finishes without throwing, and renders any
 * exception as JSON. queryInFuncPoint and loadOptBtns run the same paged query: the first returns
 * a page wrapper, the second the bare list.
 */
package com.rensato.platform.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.PageUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.OptBtnEntity;
import com.rensato.platform.service.OptBtnService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/optBtnAction")
public  class OptBtnAction{
	
	@Autowired
	private OptBtnService optBtnService;
	
	@RequestMapping("/addByBatchView")
	public String addByBatchView(){
		return "platform/optBtn/addByBatch";
	}
	@RequestMapping("/addView")
	public String addView(HttpServletRequest request){
		String funcPointId = request.getParameter("funcPointId");
		request.setAttribute("funcPointId", funcPointId);
		return "platform/optBtn/add";
	}
	
	/**
	 * The request is accepted but no attributes are set, unlike addView, so this handler passes no
	 * id to the edit page.
	 */
	@RequestMapping("/editView")
	public String editView(HttpServletRequest request){
		return "platform/optBtn/edit";
	}
	@RequestMapping("/findById")
	@ResponseBody
	public OptBtnEntity findById(String id){
		return optBtnService.findById(id);
	}
	
	@RequestMapping("/save")
	@RequiresPermissions(value={"OPTBTN_ADD","OPTBTN_MOD"},logical=Logical.OR)
	@ResponseBody
	public Object save(OptBtnEntity entity){
		try {
			optBtnService.save(entity);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception e) {
			return AjaxUtils.renderJsonInfo(e);
		}
	}
	
	@RequestMapping("/delByIds")
	@RequiresPermissions("OPTBTN_DEL")
	@ResponseBody
	public Object delByIds(String ids,boolean delOptAuth){
		try {
			// If ids is null or blank, the service is skipped and success is still reported, so
			// deleting nothing is not an error.
			if(StringUtils.isNotBlank(ids)){
				// For example, "a,b" becomes ["a","b"], and "a,,b" becomes ["a","","b"] because
				// split keeps empty entries in the middle. When the request has no delOptAuth
				// parameter, Spring binds the primitive boolean as false.
				optBtnService.delByIds(ids.split(","),delOptAuth);
			}
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception e) {
			return AjaxUtils.renderJsonInfo(e);
		}
	}
	
	@RequestMapping("/queryInFuncPoint")
	@ResponseBody
	public Object queryInFuncPoint(String funcPointId){
		List<OptBtnEntity> list = optBtnService.queryInFuncPoint(PageUtils.getPageRequestInfo(),funcPointId);
		return PageUtils.getPageResultInfo(list);
	}
	
	/**
	 * 获取功能点的操作按钮
	 */
	@RequestMapping("/loadOptBtns")
	@ResponseBody
	public List<OptBtnEntity> loadOptBtns(String funcPointId){
		// This is the same paged query as queryInFuncPoint, but it returns the list without the
		// page wrapper.
		return optBtnService.queryInFuncPoint(PageUtils.getPageRequestInfo(),funcPointId);
	}
	
	@RequestMapping("/updateIndex")
	@RequiresPermissions("OPTBTN_MOD")
	@ResponseBody
	public Object updateIndex(OptBtnEntity optBtn){
		try {
			optBtnService.updateIndex(optBtn);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception e) {
			return AjaxUtils.renderJsonInfo(e);
		}
	}
	
	/**
	 * Unlike updateIndex, this has no permission annotation. The service interprets id, index,
	 * action and the fixed fourth argument.
	 */
	@RequestMapping("/sort")
	@ResponseBody
	public Object sort(String id,String index,String action){
		try {
			optBtnService.sort(id, index, action,1);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception e) {
			return AjaxUtils.renderJsonInfo(e);
		}
	}

	/**
	 * The getter and setter let the service be replaced without relying on field injection.
	 */
	public OptBtnService getOptBtnService() {
		return optBtnService;
	}
	public void setOptBtnService(OptBtnService optBtnService) {
		this.optBtnService = optBtnService;
	}


}
