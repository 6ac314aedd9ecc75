/*
 * Controller under /orgAction for the organization tree, org records, node ordering and extended
 * org attributes, delegating to OrgService. queryOrgTreeNodes chooses where the tree starts. For
 * the top-level request it uses the given start org, or the current user's bureau org if none is
 * given, and returns only that node. If the start is "-1", it returns the service's top-level
 * nodes instead. Saves are permission-guarded and echo the submitted entity back as the ResultData
 * data, while deletes report SUCCESS once the service call returns.
 */
package com.rensato.platform.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.OrgEntity;
import com.rensato.platform.model.OrgExtAttrEntity;
import com.rensato.platform.service.OrgService;
import com.rensato.platform.support.security.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/orgAction")
public  class OrgAction{
	
	@Autowired
	private OrgService orgService;
	
	@RequestMapping("/indexView")
	public String indexView(){
		return "platform/org/index";
	}
	
	@RequestMapping("/editView")
	public String editView(){
		return "platform/org/edit";
	}
	
	@RequestMapping("/queryOrgTreeNodes")
	@ResponseBody
	public List<OrgEntity> queryOrgTreeNodes(String pid,String startOrg){
		// A pid of "-1" marks the top-level request, and only then is startOrg considered.
		if(pid.equals("-1")){
			if(StringUtils.isBlank(startOrg)){
				// When no start org is given, the tree is rooted at the bureau org of the current
				// user, taken from UserUtils.
				startOrg = UserUtils.getBureauOrg().getId();
			}
			// For example, pid "-1" with startOrg "-1" gives queryOrgTreeNodes("-1"). pid "-1"
			// with startOrg "A" gives a one-element list holding node A. pid "A" gives
			// queryOrgTreeNodes("A") whatever startOrg is.
			if(startOrg.equals("-1")){
				return orgService.queryOrgTreeNodes(pid);
			}else{
				List<OrgEntity> list = new ArrayList<OrgEntity>();
				OrgEntity org = orgService.findOrgTreeNodeById(startOrg);
				list.add(org);
				return list;
			}
		}else{
			return orgService.queryOrgTreeNodes(pid);
		}
	}
	
	@RequestMapping("/queryByIds")
	@ResponseBody
	public List<OrgEntity> queryByIds(String ids){
		return orgService.queryByIds(ids);
	}
	
	@RequestMapping("/getOrg")
	@ResponseBody
	public OrgEntity getOrg(String id){
		return orgService.findOrgById(id);
	}
	
	@RequestMapping("/saveOrg")
	@RequiresPermissions(value={"ORG_MGR_ADD","ORG_MGR_MOD"},logical=Logical.OR)
	@ResponseBody
	public Object saveOrg(@ModelAttribute OrgEntity orgEntity){
		try {
			ResultData result = orgService.saveOrg(orgEntity);
			// This replaces whatever data the service put in the result with the submitted entity.
			// Any changes saveOrg made to that same object are therefore returned to the client.
			result.setData(orgEntity);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/delOrg")
	@RequiresPermissions("ORG_MGR_DEL")
	@ResponseBody
	public Object delOrg(String ids){
		try {
			// delOrg returns nothing, so success means only that no exception was thrown.
			orgService.delOrg(ids);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/seqNodes")
	@ResponseBody
	public Object seqNodes(String ids,String pid){
		try {
			// The handler receives (ids, pid), but the service takes them in the order (pid, ids).
			// This endpoint has no permission annotation.
			orgService.seqNodes(pid,ids);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/saveOrgExtAttr")
	@RequiresPermissions("ORG_ATTR_MOD")
	@ResponseBody
	public Object saveOrgExtAttr(OrgExtAttrEntity orgExtAttr){
		try {
			orgService.saveOrgExtAttr(orgExtAttr);
			ResultData result = ResultData.SUCCESS();
			result.setData(orgExtAttr);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/loadOrgExtAttrs")
	@ResponseBody
	public List<OrgExtAttrEntity> loadOrgExtAttrs(String orgId){
		return orgService.loadOrgExtAttrs(orgId);
	}
	
	@RequestMapping("/delOrgExtAttrs")
	@RequiresPermissions("ORG_ATTR_DEL")
	@ResponseBody
	public Object delOrgExtAttrs(String ids){
		try {
			// There is no blank check here, so a null ids causes a NullPointerException, which the
			// catch turns into a JSON error response.
			orgService.delOrgExtAttrs(ids.split(","));
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	/**
	 * The getter and setter let the service be replaced without relying on field injection.
	 */
	public OrgService getOrgService() {
		return orgService;
	}
	public void setOrgService(OrgService orgService) {
		this.orgService = orgService;
	}


}
