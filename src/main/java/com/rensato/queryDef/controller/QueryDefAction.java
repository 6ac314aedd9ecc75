/*
 * Handles web requests for editing and running query definitions: view methods return template
 * paths, and data methods delegate to QueryDefService. Listing endpoints take their paging
 * parameters from PageUtils.getPageRequestInfo rather than from method arguments, and wrap the
 * returned list with PageUtils.getPageResultInfo. Write endpoints are guarded by Shiro permissions
 * and decode their payload before calling the service. Both their success and any exception are
 * handed to AjaxUtils.renderJsonInfo instead of propagating.
 */
package com.rensato.queryDef.controller;

import com.rensato.core.db.model.ColumnModel;
import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.JsonUtils;
import com.rensato.core.utils.PageUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.queryDef.model.QueryDefEntity;
import com.rensato.queryDef.model.QueryScriptDefEntity;
import com.rensato.queryDef.model.SearchColumnDefEntity;
import com.rensato.queryDef.model.ViewColumnDefEntity;
import com.rensato.queryDef.service.QueryDefService;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Base64Utils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/queryDefAction")
public class QueryDefAction {
	
	static Logger logger = LoggerFactory.getLogger(QueryDefAction.class);

	@Autowired
	private QueryDefService queryDefService;

	@RequestMapping("/indexView")
	public String indexView() {
		return "/dataModel/query/def/Index";
	}
	@RequestMapping("/viewColumnView")
	public String viewColumnView() {
		return "/dataModel/query/def/ViewColumn";
	}
	@RequestMapping("/searchColumn")
	public String searchColumn() {
		return "/dataModel/query/def/SearchColumn";
	}
	@RequestMapping("/scriptDefFormView")
	public String scriptDefFormView(){
		return "/dataModel/query/def/ScriptDefForm";
	}
	@RequestMapping("/queryDefEditView")
	public String queryDefEditView() {
		return "/dataModel/query/def/QueryDefEdit";
	}
	
	@RequestMapping("/columnSelectorView")
	public String columnSelectorView(){
		return "/dataModel/query/def/ColumnSelector";
	}
	
	/**
	 * Chooses the list page template from the definition's viewType, so the code must name an
	 * existing definition that has a viewType set.
	 */
	@RequestMapping("/tplView")
	public String tplView(String code) {
		QueryDefEntity entity  = queryDefService.findQueryDefByCode(code);
		if(entity.getViewType().equals("grid")){
			return "/dataModel/query/tpl/Index";
		}else if(entity.getViewType().equals("tree")){
			return "/dataModel/query/tpl/TreeIndex";
		}else if(entity.getViewType().equals("treeGrid")){
			return "/dataModel/query/tpl/TreeGridIndex";
		}else if(entity.getViewType().equals("dateView")){
			return "/dataModel/query/tpl/DateViewIndex";
		}else{
			// Any other view type is appended verbatim, e.g. viewType "chart" gives
			// /dataModel/query/tpl/ViewForchart.
			return "/dataModel/query/tpl/ViewFor" + entity.getViewType();
		}
	}
	@RequestMapping("/tplSelector")
	public String tplSelector() {
		return "/dataModel/query/tpl/Selector";
	}
	
	@RequestMapping("/findQueryDefByCode")
	@ResponseBody
	public QueryDefEntity findQueryDefByCode(String code,Boolean withStruts) {
		// withStruts is passed straight through to the service's two-argument lookup, unlike
		// tplView, which uses the one-argument form.
		return queryDefService.findQueryDefByCode(code,withStruts);
	}
	
	@RequestMapping("/queryDatas")
	@ResponseBody
	public Object queryDatas(String code,String searchData) throws IllegalAccessException, InvocationTargetException, IntrospectionException {
		// The search criteria stay as a raw string and are interpreted by the service together
		// with the page request.
		List<Map<String, Object>> result = queryDefService.queryDatas(PageUtils.getPageRequestInfo(), code, searchData);
		return PageUtils.getPageResultInfo(result);
	}
	
	@RequestMapping("/queryTreeDatas")
	@ResponseBody
	public Object queryTreeDatas(String code,String PID,String keyword,String searchData) {
		return queryDefService.queryTreeDatas(code, PID,keyword, searchData);
	}
	
	@RequestMapping("/queryTotal")
	@ResponseBody
	public Object queryTotal(String code,String searchData) throws IllegalAccessException, InvocationTargetException, IntrospectionException {
		// Wrapped in a map so the client receives an object with a single "total" field rather
		// than a bare number.
		long total = queryDefService.queryTotal(code, searchData);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", total);
		return result;
	}
	
	@RequestMapping("/loadQueryDefs")
	@ResponseBody
	public Object loadQueryDefs(QueryDefEntity entity) {
		List<QueryDefEntity> list = queryDefService.loadQueryDefs(PageUtils.getPageRequestInfo(), entity);
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/loadColumns")
	@ResponseBody
	public Object loadColumns(QueryDefEntity entity) throws SQLException {
		// Only the entity's id is used; the other bound fields are ignored here.
		List<ColumnModel> list = queryDefService.loadColumns(PageUtils.getPageRequestInfo(),entity.getId());
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/findQueryDefById")
	@ResponseBody
	public QueryDefEntity findQueryDefById(String id) {
		return queryDefService.findQueryDefById(id);
	}
	
	/**
	 * Logical.OR means holding either the add or the modify permission is enough.
	 */
	@RequestMapping("/saveQueryDef")
	@RequiresPermissions(value={"QUERY_DEF_ADD","QUERY_DEF_MOD"},logical=Logical.OR)
	@ResponseBody
	public Object saveQueryDef(@RequestParam String datas) {
		try {
			// The payload arrives Base64-encoded; it is decoded to bytes, read as UTF-8 text, and
			// only then parsed as JSON.
			datas = new String(Base64Utils.decodeFromString(datas), "UTF-8");
			QueryDefEntity entity = JsonUtils.converObjectFromJson(datas, QueryDefEntity.class);
			queryDefService.saveQueryDef(entity);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	@RequestMapping("/delQueryDefByIds")
	@RequiresPermissions("QUERY_DEF_DEL")
	@ResponseBody
	public Object delQueryDefByIds(String ids) {
		try {
			// Ids arrive comma-separated, e.g. "a,b" becomes ["a","b"]; a missing ids parameter
			// throws inside the try and is reported through renderJsonInfo.
			queryDefService.delQueryDefByIds(ids.split(","));
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/saveViewColDefs")
	@RequiresPermissions(value={"QUERY_VIEW_COL_ADD","QUERY_VIEW_COL_MOD"},logical=Logical.OR)
	@ResponseBody
	public Object saveViewColDefs(String datas) {
		try {
			// Same Base64 and UTF-8 decoding as saveQueryDef, but the JSON is read as a list of
			// view column definitions.
			datas = new String(Base64Utils.decodeFromString(datas), "UTF-8");
			List<ViewColumnDefEntity> list = JsonUtils.converListFromJson(ViewColumnDefEntity.class, datas);
			queryDefService.saveViewColDefs(list);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	@RequestMapping("/saveSearchColDefs")
	@RequiresPermissions(value={"QUERY_SEARCH_COL_ADD","QUERY_SEARCH_COL_MOD"},logical=Logical.OR)
	@ResponseBody
	public Object saveSearchColDefs(String datas) {
		try {
			// Unlike saveQueryDef and saveViewColDefs, this payload is parsed as JSON directly,
			// with no Base64 step.
			List<SearchColumnDefEntity> list = JsonUtils.converListFromJson(SearchColumnDefEntity.class, datas);
			queryDefService.saveSearchColDefs(list);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	@RequestMapping("/loadViewColDefs")
	@ResponseBody
	public List<ViewColumnDefEntity> loadViewColDefs(String id) {
		return queryDefService.loadViewColDefs(id);
	}
	@RequestMapping("/loadSearchColDefs")
	@ResponseBody
	public List<SearchColumnDefEntity> loadSearchColDefs(String id) {
		return queryDefService.loadSearchColDefs(id);
	}
	@RequestMapping("/removeViewColDef")
	@RequiresPermissions("QUERY_VIEW_COL_DEL")
	@ResponseBody
	public Object removeViewColDef(String id) {
		try {
			queryDefService.removeViewColDef(id);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	@RequestMapping("/removeSearchColDef")
	@RequiresPermissions("QUERY_SEARCH_COL_DEL")
	@ResponseBody
	public Object removeSearchColDef(String id) {
		try {
			queryDefService.removeSearchColDef(id);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/saveScriptDef")
	@RequiresPermissions("QUERY_DYN_SCRIPT")
	@ResponseBody
	public Object saveScriptDef(@RequestParam String datas){
		try {
			String jsonData = new String(Base64Utils.decodeFromString(datas), "UTF-8");
			QueryScriptDefEntity queryScriptDef = JsonUtils.converObjectFromJson(jsonData, QueryScriptDefEntity.class);
			queryDefService.saveScriptDef(queryScriptDef);
			// The instance passed to saveScriptDef is the one returned in the result data, so the
			// client sees it exactly as it stands after the service call.
			return AjaxUtils.renderJsonInfo(new ResultData(ResultData.SUCCESS(),queryScriptDef));
		} catch (Exception e) {
			return AjaxUtils.renderJsonInfo(e);
		}
	}
	@RequestMapping("/findScriptDefByQueryDefId")
	@ResponseBody
	public QueryScriptDefEntity findScriptDefByQueryDefId(String queryDefId) {
		return queryDefService.findScriptDefByQueryDefId(queryDefId);
	}
	

	@RequestMapping("/export")
	@ResponseBody
	public void export(String ids) throws IOException{
		// Returns nothing itself; the ids string is handed to the service unsplit.
		queryDefService.export(ids);
	}
	
	@RequestMapping("/import")
	@ResponseBody
	public void importData(@RequestParam("filedata")MultipartFile filedata,String dataModelGroupCode) throws IOException{
		// The reply is written with AjaxUtils.writeHtmlInfo instead of JSON, and a failure sends
		// the exception message with the false flag rather than rethrowing it.
		try {
			queryDefService.importData(filedata, dataModelGroupCode);
			AjaxUtils.writeHtmlInfo(true, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			AjaxUtils.writeHtmlInfo(false, ex.getMessage(), null, null);
		}
	}
}
