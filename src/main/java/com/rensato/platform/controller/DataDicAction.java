/*
 * Web layer for DataDicEntity records, their DataDicItemEntity items and the links between items
 * and organizations, under /dataDicAction, with every piece of work delegated to DataDicService.
 * View methods return template names, and orgDataDicItemListView also places a record looked up by
 * code and the orgId into the model. Saving and deleting records and items carry Shiro permission
 * checks, some satisfied by any one of several permissions. Write calls turn ResultData or
 * exceptions into JSON via AjaxUtils, paged queries take paging from PageUtils.getPageRequestInfo
 * and wrap results with getPageResultInfo, and import and export write the response themselves.
 */
package com.rensato.platform.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.PageUtils;
import com.rensato.core.utils.RequestUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.DataDicEntity;
import com.rensato.platform.model.DataDicItemEntity;
import com.rensato.platform.service.DataDicService;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/dataDicAction")
public class DataDicAction {

	@Autowired
	private DataDicService dataDicService;

	@RequestMapping("/indexView")
	public String indexView() {
		return "platform/dataDic/index";
	}
	
	@RequestMapping("/orgDataDicItemListView")
	public String orgDataDicItemListView(String dataDicCode, String orgId, ModelMap model) {
		// The record is found by its code, and the template receives it together with the orgId
		// from the request.
		DataDicEntity dataDic = this.dataDicService.findDataDicByCode(dataDicCode);
		model.put("dataDic", dataDic);		
		model.put("orgId", orgId);
		return "platform/dataDic/orgDataDicItemListView";
	}

	@RequestMapping("/dataDicEditView")
	public String dataDicEditView(HttpServletRequest request) {
		return "platform/dataDic/dataDicEdit";
	}

	@RequestMapping("/dataDicItemEditView")
	public String dataDicItemEditView(HttpServletRequest request) {
		return "platform/dataDic/dataDicItemEdit";
	}

	@RequestMapping("/dicItemEditForOrgView")
	public String dicItemEditForOrgView(HttpServletRequest request) {
		return "platform/dataDic/dicItemEditForOrg";
	}

	@RequestMapping("/dataDicItemSortView")
	public String dataDicItemSortView() {
		return "platform/dataDic/dataDicItemSort";
	}

	@RequestMapping("/dataDicAttrEditView")
	public String dataDicAttrEditView() {
		return "platform/dataDic/dataDicAttrEditView";
	}

	/**
	 * Logical.OR means holding either the add or the modify permission is enough.
	 */
	@RequestMapping("/saveDataDic")
	@RequiresPermissions(value = { "DATADIC_ADD",
			"DATADIC_MOD" }, logical = Logical.OR)
	@ResponseBody
	public Object saveDataDic(DataDicEntity dataDicEntity) {
		try {
			ResultData result = this.dataDicService.saveDataDic(dataDicEntity);
			// Whatever data the service put in the result is replaced with the submitted entity,
			// so the client sees that entity after the save.
			result.setData(dataDicEntity);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	@RequestMapping("/saveDataDicItem")
	@RequiresPermissions(value = { "DATADIC_ITEM_ADD",
			"DATADIC_ITEM_MOD", 
			"DATADIC_ITEM_ORG_MOD" }, logical=Logical.OR)
	@ResponseBody
	public Object saveDataDicItem(DataDicItemEntity dataDicItemEntity) {
		try {
			// dataDicCode is read from the current request rather than bound as a parameter. When
			// it is non-blank and matches a record, that record's id overrides any dataDicId bound
			// on the item; "  " or an unknown code leaves the bound value.
			String dataDicCode = RequestUtils.getStringParam("dataDicCode", null);
			if(StringUtils.isNoneBlank(dataDicCode)){
				DataDicEntity dataDic = this.dataDicService.findDataDicByCode(dataDicCode);
				if(dataDic != null){
					dataDicItemEntity.setDataDicId(dataDic.getId());
				}
			}
			// The link to the parent record must be set before this call so the service saves the
			// item with it.
			ResultData result = this.dataDicService.saveDataDicItem(dataDicItemEntity);
			result.setData(dataDicItemEntity);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	@RequestMapping("/queryDataDics")
	@ResponseBody
	public Object queryDataDics(String searchName, String searchCode, String dataDicAttr) {
		// Paging information comes from the current request through PageUtils, and the list is
		// wrapped with the matching page result.
		List<DataDicEntity> list = this.dataDicService.queryDataDics(
				PageUtils.getPageRequestInfo(), searchName, searchCode, dataDicAttr);
		return PageUtils.getPageResultInfo(list);
	}

	@RequestMapping("/queryDataDicItemTreeNodes")
	@ResponseBody
	public List<DataDicItemEntity> queryDataDicItemTreeNodes(String dataDicId,
			String dataDicCode, String pid, Boolean isGetAllOrg) {
		// isGetAllOrg is a boxed Boolean, so it is passed on as null when the request omits it.
		return this.dataDicService.queryDataDicItemTreeNodes(
				dataDicId, dataDicCode, pid, isGetAllOrg);
	}
	
	@RequestMapping("/queryItemTree")
	@ResponseBody
	public List<DataDicItemEntity> queryItemTree(String dataDicId,
			String dataDicCode, String pid) {
		return this.dataDicService.queryItemTree(
				dataDicId, dataDicCode, pid);
	}
	
	@RequestMapping("/queryDicItemTreeForOrg")
	@ResponseBody
	public List<DataDicItemEntity> queryDicItemTreeForOrg(String dataDicId, String dataDicCode, String pid, String orgId){
		// Uses the five-argument overload, with isGetAllOrg fixed to false and the request's orgId
		// added.
		return this.dataDicService.queryDataDicItemTreeNodes(
				dataDicId, dataDicCode, pid, false, orgId);
	}

	@RequestMapping("/queryDataDicItems")
	@ResponseBody
	public List<DataDicItemEntity> queryDataDicItems(String dataDicId,
			String dataDicCode, Boolean isGetAllOrg) {
		return this.dataDicService.queryDataDicItems(dataDicId,
				dataDicCode, isGetAllOrg);
	}

	@RequestMapping("/queryDataDicItemTreeGrid")
	@ResponseBody
	public Object queryDataDicItemTreeGrid(String dataDicId,
			String dataDicCode, String pid, Integer level, String code, String name) {
		// The attribute filter is read from the request parameter "attr", defaulting to null.
		String dicattr = RequestUtils.getStringParam("attr", null);
		List<DataDicItemEntity> list = this.dataDicService
				.queryDataDicItemTreeGrid(
						PageUtils.getPageRequestInfo(), dataDicId, dataDicCode,
						pid, code, name, dicattr);
		// When level is given, every returned item gets level + 1, so level=2 sets each item's
		// level to 3. Without it the levels the service set stay untouched.
		if (level != null) {
			level += 1;
			for (DataDicItemEntity item : list) {
				item.setLevel(level);
			}
		}
		return PageUtils.getPageResultInfo(list);
	}

	@RequestMapping("/delDataDics")
	@RequiresPermissions("DATADIC_DEL")
	@ResponseBody
	public Object delDataDics(String ids) {
		try {
			// ids goes to the service as the raw request string, unsplit.
			this.dataDicService.delDataDics(ids);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	@RequestMapping("/delDataDicItems")
	@RequiresPermissions(value = { "DATADIC_ITEM_DEL",
			"DATADIC_ITEM_ORG_DEL" }, logical=Logical.OR)
	@ResponseBody
	public Object delDataDicItems(String ids) {
		try {
			this.dataDicService.delDataDicItems(ids);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	@RequestMapping("/findDataDicItemById")
	@ResponseBody
	public DataDicItemEntity findDataDicItemById(HttpServletResponse response,
			HttpServletRequest request, String id) {
		// Returns the item for the id as JSON.
		return this.dataDicService.findDataDicItemById(id);
	}

	@RequestMapping("/findDataDicById")
	@ResponseBody
	public DataDicEntity findDataDicById(String id) {
		return this.dataDicService.findDataDicById(id);
	}

	@RequestMapping("/seqNodes")
	@ResponseBody
	public Object seqNodes(String ids, String pid) {
		try {
			// Unlike the delete calls, the service's own ResultData is returned, so it can report
			// failure without throwing; pid is passed first.
			ResultData result = this.dataDicService.seqNodes(pid, ids);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	@RequestMapping("/export")
	@ResponseBody
	public void export(String ids) throws IOException {
		// Returns nothing; the service produces the export output, and an IOException propagates
		// to Spring.
		this.dataDicService.export(ids);
	}

	@RequestMapping("/import")
	@ResponseBody
	public void importData(@RequestParam("filedata") MultipartFile filedata)
			throws IOException {
		// The outcome is written as HTML through writeHtmlInfo, carrying only the exception
		// message on failure.
		try {
			this.dataDicService.importData(filedata);
			AjaxUtils.writeHtmlInfo(true, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			AjaxUtils.writeHtmlInfo(false, ex.getMessage(), null, null);
		}
	}
	
	/**
	 * 保存机构码表数据关系
	 *
	 * @param ids
	 * @param orgId
	 * @return
	 */
	@RequestMapping("/saveDataDicItemOrg")
	@ResponseBody
	public Object saveDataDicItemOrg(String ids, String orgId){
		try{
			// ids and orgId are passed unchanged to the service, and success is reported whenever
			// it does not throw.
			this.dataDicService.saveDataDicItemOrg(ids, orgId);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		}catch(Exception ex){
			ex.printStackTrace();
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 保存码表的授权机构
	 *
	 * @param id
	 * @param orgIds
	 * @return
	 */
	@RequestMapping("/saveDataDicItemOrgByOrgIds")
	@ResponseBody
	public Object saveDataDicItemOrgByOrgIds(String id, String orgIds){
		try{
			// Same pattern as saveDataDicItemOrg, but with one id and several orgIds.
			this.dataDicService.saveDataDicItemOrgByOrgIds(id, orgIds);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		}catch(Exception ex){
			ex.printStackTrace();
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 删除码表机构关联数据
	 *
	 * @param ids
	 * @return
	 */
	@RequestMapping("/delItemOrgByIds")
	@ResponseBody
	public Object delItemOrgByIds(String ids){
		try{
			// Removes the item-org links named by ids, reporting success whenever no exception is
			// thrown.
			this.dataDicService.delItemOrgByIds(ids);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		}catch(Exception ex){
			ex.printStackTrace();
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 从某一机构中删除码表关联数据
	 *
	 * @param orgId
	 * @param ids
	 * @return
	 */
	@RequestMapping("/delItemOrgForOrgByIds")
	@ResponseBody
	public Object delItemOrgForOrgByIds(String orgId, String ids){
		try{
			// Deletes links limited to the given orgId; orgId is passed first.
			this.dataDicService.delItemOrgForOrgByIds(orgId, ids);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		}catch(Exception ex){
			ex.printStackTrace();
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 加载某一码表的授权机构
	 *
	 * @param id
	 * @return
	 */
	@RequestMapping("/loadItemOrgs")
	@ResponseBody
	public Object loadItemOrgs(String id){
		// Declared as Object, the service's result is serialized to JSON as it stands.
		return this.dataDicService.loadItemOrgs(id);
	}
	
	/**
	 * Getter and setter let the service be supplied without relying on field injection.
	 */
	public DataDicService getDataDicService() {
		return dataDicService;
	}

	public void setDataDicService(DataDicService dataDicService) {
		this.dataDicService = dataDicService;
	}
}
