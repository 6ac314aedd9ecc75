/*
 * Manages saved query definitions and runs them: it stores each definition with its view columns,
 * search columns and optional Groovy script, and builds the parameter map a run needs. Saving a
 * definition also creates or updates its function point, and every save or delete refreshes or
 * evicts the matching QueryDefCache entries. Lookups read the cache first and fall back to
 * entityDao. Each run (queryDatas, queryTreeDatas, queryTotal) goes through getQueryParams, which
 * loads the definition with its children, derives a count SQL, turns the search input into filters
 * and runs the script. The hasSqlDef flag in that map picks either the SQL-based or the
 * script-based mapper statement.
 */
package com.rensato.queryDef.service;

import com.rensato.core.db.DBMetaDataService;
import com.rensato.core.db.EntityDao;
import com.rensato.core.db.GridFilterBean;
import com.rensato.core.db.PageRequestInfo;
import com.rensato.core.db.model.ColumnModel;
import com.rensato.core.utils.JsonUtils;
import com.rensato.platform.model.FuncPointEntity;
import com.rensato.platform.model.OptBtnEntity;
import com.rensato.platform.service.DataDicService;
import com.rensato.platform.service.FuncPointService;
import com.rensato.platform.service.OptBtnService;
import com.rensato.platform.service.ScriptService;
import com.rensato.platform.support.modelExchange.ModelExchangeBean;
import com.rensato.platform.support.modelExchange.ModelExchangeFactory;
import com.rensato.queryDef.cache.QueryDefCache;
import com.rensato.queryDef.model.QueryDefEntity;
import com.rensato.queryDef.model.QueryScriptDefEntity;
import com.rensato.queryDef.model.SearchColumnDefEntity;
import com.rensato.queryDef.model.ViewColumnDefEntity;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SubSelect;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service("queryDefService")
public class QueryDefService 
{
	static Logger logger=LoggerFactory.getLogger(QueryDefService.class);
	@Autowired
	private EntityDao entityDao;

	@Autowired
	private DBMetaDataService dBMetaDataService;
	
	@Autowired
	private FuncPointService funcPointService;
	
	@Autowired
	private OptBtnService optBtnService;
	
	@Autowired
	private ScriptService scriptService;
	
	@Autowired
	private QueryDefCache queryDefCache;

	@Autowired
	private DataDicService dataDicService;

	/**
	 * 根据查询条件查询查询列表
	 * 
	 * @param pageRequestInfo
	 * @param entity
	 * @return
	 */
	public List<QueryDefEntity> loadQueryDefs(PageRequestInfo pageRequestInfo, QueryDefEntity entity) {
		// The filter map comes straight from the page request and is changed in place, so the
		// caller's map also gains dataModelGroupCode.
		Map<String, Object> params = pageRequestInfo.getFilterRuleMap();
		params.put("dataModelGroupCode", entity.getDataModelGroupCode());
		return entityDao.selectByPage(QueryDefEntity.class, params,
				"queryDef.queryDef.selectQueryDefs", pageRequestInfo);
	}

	/**
	 * 根据查询列表的id得到查询列表对象
	 * 
	 * @param id
	 * @return
	 */
	public QueryDefEntity findQueryDefById(String id) {
		return entityDao.selectById(QueryDefEntity.class, id);
	}

	/**
	 * 保存或更新查询列表
	 * 
	 * @param entity
	 */
	public void saveQueryDef(QueryDefEntity entity) {
		// 生成功能点
		String groupName = dataDicService.findDataDicItemByCode("DATAMODEL_GROUP", entity.getDataModelGroupCode()).getName();
		if (StringUtils.isBlank(entity.getFuncPointId())) {
			FuncPointEntity funcPointEntity = new FuncPointEntity();
			funcPointEntity.setName(groupName + "-" + entity.getTitle() + "-查询");
			funcPointEntity
					.setUrl("/queryDefAction/tplView.do?code=" + entity.getCode());
			funcPointService.saveFuncPoint(funcPointEntity);
			entity.setFuncPointId(funcPointEntity.getId());
		} else {
			FuncPointEntity funcPointEntity = funcPointService
					.getFuncPoint(entity.getFuncPointId());
			funcPointEntity.setName(groupName + "-" + entity.getTitle()  + "-查询");
			funcPointEntity
					.setUrl("/queryDefAction/tplView.do?code=" + entity.getCode());
			funcPointService.saveFuncPoint(funcPointEntity);
		}
		entityDao.save(entity);
		queryDefCache.setQueryDef(entity);
	}

	/**
	 * 根据查询代码id删除查询代码
	 * 
	 * @param id
	 */
	public void delQueryDefById(String id) {
		// The bean is read before the delete because the cache eviction needs the loaded
		// definition, not just its id.
		QueryDefEntity bean = findQueryDefById(id);
		entityDao.deleteById(QueryDefEntity.class, id);
		queryDefCache.delQueryDef(bean);
	}

	/**
	 * 删除多个id的代码
	 * @param ids
	 */
	public void delQueryDefByIds(String[] ids) {
		// Each id goes through delQueryDefById separately, so each one also evicts its own cache
		// entry.
		for (String id : ids) {
			delQueryDefById(id);
		}
	}

	/**
	 * 加载列表的查询字段
	 * 
	 * @param pageRequestInfo
	 * @return
	 * @throws java.sql.SQLException
	 */
	public List<ColumnModel> loadColumns(PageRequestInfo pageRequestInfo,
			String id) throws SQLException {
		// A blank id returns null instead of an empty list. Otherwise the columns come from
		// metadata for the definition's SQL text.
		if (StringUtils.isNotBlank(id)) {
			QueryDefEntity queryDef = findQueryDefById(id);
			return dBMetaDataService.loadColumn(queryDef.getSqlStr());
		}
		return null;
	}

	/**
	 * 保存列表的展示字段
	 * @param list
	 */
	public void saveViewColDefs(List<ViewColumnDefEntity> list) {
		if (list != null) {
			ViewColumnDefEntity viewCol = null;
			// List order becomes the display order: position 0 is stored with indexValue 1,
			// position 1 with 2, and so on. Names are uppercased so they match the case used when
			// search columns are read back.
			for (int i = 0; i < list.size(); i++) {
				viewCol = list.get(i);
				viewCol.setIndexValue(i + 1);
				viewCol.setName(viewCol.getName().toUpperCase());
				entityDao.save(viewCol);
			}
			// Only the first element's queryDefId is evicted, so the list is expected to hold the
			// columns of one query definition.
			if (list.size() > 0) {
				ViewColumnDefEntity bean = list.get(0);
				queryDefCache.delViewColDefsByQdId(bean.getQueryDefId());
			}
		}
	}

	/**
	 * 保存列表查询字段
	 * 
	 * @param list
	 */
	public void saveSearchColDefs(List<SearchColumnDefEntity> list) {
		if (list != null) {
			SearchColumnDefEntity searchCol = null;
			// Same numbering and uppercasing rule as saveViewColDefs. The uppercased name is also
			// the key read from the search input in toGridFilterBean.
			for (int i = 0; i < list.size(); i++) {
				searchCol = list.get(i);
				searchCol.setIndexValue(i + 1);
				searchCol.setName(searchCol.getName().toUpperCase());
				entityDao.save(searchCol);
			}
			if (list.size() > 0) {
				SearchColumnDefEntity bean = list.get(0);
				queryDefCache.delSearchColDefsByQdId(bean.getQueryDefId());
			}
		}
	}

	/**
	 * 根据queryid加载展示字段
	 * 
	 * @param id
	 * @return
	 */
	public List<ViewColumnDefEntity> loadViewColDefs(String id) {
		// A cached empty list counts as a miss, so a definition with no view columns goes to the
		// database on every call.
		List<ViewColumnDefEntity> list = queryDefCache.getViewColDefsByQueryId(id);
		if (list == null || list.size() <= 0) {
			list = entityDao.select(ViewColumnDefEntity.class, id,
					"queryDef.viewColumnDef.selectViewColumnDefs");
			queryDefCache.setViewColDefsByQueryId(id, list);
		}
		return list;
	}

	/**
	 * 根据id移除展示字段
	 * @param id
	 */
	public void removeViewColDef(String id) {
		// The row is loaded first because its queryDefId is needed to evict the cached column
		// list. An unknown id does nothing.
		ViewColumnDefEntity bean = findViewColById(id);
		if (bean != null) {
			entityDao.deleteById(ViewColumnDefEntity.class, id);
			queryDefCache.delViewColDefsByQdId(bean.getQueryDefId());
		}
	}

	/**
	 * 根据id得到展示字段
	 * @param id
	 * @return
	 */
	public ViewColumnDefEntity findViewColById(String id) {
		return entityDao.selectById(ViewColumnDefEntity.class, id);
	}

	/**
	 * 根据queryid加载所有搜索字段
	 * @param id
	 * @return
	 */
	public List<SearchColumnDefEntity> loadSearchColDefs(String id) {
		// Same cache-aside rule as loadViewColDefs: a null or empty cached list triggers a
		// database load and re-caches the result.
		List<SearchColumnDefEntity> list = queryDefCache.getSearchColDefsByQueryId(id);
		if (list == null || list.size() <= 0) {
			list = entityDao.select(SearchColumnDefEntity.class, id,
					"queryDef.searchColumnDef.selectSearchColumnDefs");
			queryDefCache.setSearchColDefsByQueryId(id, list);
		}
		return list;
	}

	/**
	 * 根据搜索字段的id移除
	 * @param id
	 */
	public void removeSearchColDef(String id) {
		SearchColumnDefEntity bean = findSearchColDefById(id);
		if (bean != null) {
			entityDao.deleteById(SearchColumnDefEntity.class, id);
			queryDefCache.delSearchColDefsByQdId(bean.getQueryDefId());
		}
	}

	/**
	 * 根据id得到搜索条件字段
	 * @param id
	 * @return
	 */	
	public SearchColumnDefEntity findSearchColDefById(String id) {
		return entityDao.selectById(SearchColumnDefEntity.class, id);
	}
	
	/**
	 * withStruts is a nullable Boolean. Only an explicit true fills in the child structures, and a
	 * missing definition comes back as null either way.
	 */
	public QueryDefEntity findQueryDefByCode(String code,Boolean withStruts) {
		QueryDefEntity queryDefEntity=this.findQueryDefByCode(code);
		if(queryDefEntity!=null)
		{
			if(withStruts!=null&&withStruts.booleanValue())
			{
				strutsWrap(queryDefEntity);
			}
		}
		return queryDefEntity;
	}
	/**
	 * strut组装
	 * @param queryDefEntity
	 */
	public void strutsWrap(QueryDefEntity queryDefEntity) {
		// Every loader here is cache-backed except loadOpts, which goes straight to optBtnService
		// using the definition's function point id.
		queryDefEntity.setViewColumns(
				this.loadViewColDefs(queryDefEntity.getId()));
		queryDefEntity.setSearchColumns(
				this.loadSearchColDefs(queryDefEntity.getId()));
		queryDefEntity.setOptBtns(this.loadOpts(queryDefEntity.getFuncPointId()));
		queryDefEntity.setQueryScriptDef(this.findScriptDefByQueryDefId(queryDefEntity.getId()));
	}

	public QueryDefEntity findQueryDefByCode(String code) {
		// On a cache miss the database result is handed to the cache before returning.
		QueryDefEntity queryDefEntity=queryDefCache.findQueryDefByCode(code);
		if(queryDefEntity==null)
		{
			queryDefEntity=entityDao.selectOne(QueryDefEntity.class, code,
					"queryDef.queryDef.selectByCode");
			queryDefCache.setQueryDef(queryDefEntity);
		}
		return queryDefEntity;
	}

	/**
	 * 根据功能点id加载按钮列表
	 * @param funcPointId
	 * @return
	 */
	private List<OptBtnEntity> loadOpts(String funcPointId) {
		return optBtnService.loadOptBtns(funcPointId);
	}

	/**
	 * option 对应的datas
	 * @param code
	 * @return
	 */
	public List<Map> queryTreeDatas(String code,String pid,String keyword,String searchData) {
		// pid and keyword are written into the search map, so the tree query sees them next to the
		// parsed JSON fields. Unlike queryDatas there is no paging, and all matching rows come
		// back.
		Map searchDataMap=null;
		if(StringUtils.isNotBlank(searchData))
		{
			searchDataMap=JsonUtils.converObjectFromJson(searchData, Map.class);
		}else
		{
			searchDataMap=new HashMap();
		}
		searchDataMap.put("pid", pid);
		searchDataMap.put("keyword", keyword);
		Map<String, Object> queryParams = getQueryParams(code, searchDataMap);
        // hasSqlDef is false only when the definition has no SQL text; the query then relies on
        // the script statement and the scriptSQL built from the Groovy script.
        boolean hasSqlDef = (Boolean) queryParams.get("hasSqlDef");
        if (hasSqlDef) 
        {
        	 return entityDao.selectListMap(QueryDefEntity.class,queryParams,
             "queryDef.queryDef.selectDatas");
        }else
        {
       	  return entityDao.selectListMap(QueryDefEntity.class,queryParams,
             "queryDef.queryDef.selectDatasByScript");
        }
       
	}


	/**
	 * 根据查询code得到查询信息
	 * @param code
	 * @param searchData json 格式
	 * @return
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 * @throws java.beans.IntrospectionException
	 */
	public List<Map<String, Object>> queryDatas(
            PageRequestInfo pageRequestInfo,
            String code,String searchData)
			throws IllegalAccessException, InvocationTargetException,
			IntrospectionException {
		// The JSON searchData goes through the String overload, so an absent value still yields an
		// empty map and fixed-value conditions still apply.
		Map<String, Object> queryParams = getQueryParams(code, searchData);
        boolean hasSqlDef = (Boolean) queryParams.get("hasSqlDef");
        if (hasSqlDef) 
        {
		 return entityDao.selectMapByPage(QueryDefEntity.class,
				 queryParams,
				 "queryDef.queryDef.selectDatas", pageRequestInfo);
        }else
        {
       	  return entityDao.selectMapByPage(QueryDefEntity.class,
       			  queryParams,
                  "queryDef.queryDef.selectDatasByScript", pageRequestInfo);
        }
       
	}
	
    /**
     * COUNT_ITEM holds one select item whose column text is count(0), so swapping it into a parsed
     * select turns that statement into a row count.
     */
    private static final List<SelectItem> COUNT_ITEM = new ArrayList<SelectItem>();
    private static final Alias TABLE_ALIAS;

    static {
        COUNT_ITEM.add(new SelectExpressionItem(new Column("count(0)")));
        TABLE_ALIAS = new Alias("table_count");
        // With useAs off the alias prints as a bare table_count with no AS keyword, a form that
        // databases such as Oracle require for table aliases.
        TABLE_ALIAS.setUseAs(false);
    }

    /**
     * 判断是否是简单的查询
     */
    public boolean isSimpleCount(PlainSelect select) {
        // Replacing the select list is only valid when each source row yields one result row.
        // GROUP BY and DISTINCT break that, so such queries are wrapped as a subquery instead.
        if (select.getGroupByColumnReferences() != null) {
            return false;
        }
        if (select.getDistinct() != null) {
            return false;
        }
        for (SelectItem item : select.getSelectItems()) {
            if (item.toString().contains("?")) {
                return false;
            }
            // An aggregate such as sum(x) returns one row for the whole table. Counting the
            // wrapped form, select count(0) from (select sum(x) from t) table_count, gives 1,
            // while rewriting the list would give the table size.
            if (item instanceof SelectExpressionItem && ((SelectExpressionItem) item).getExpression() instanceof Function) {
                return false;
            }
        }
        return true;
    }

	 /**
	  * Builds the map the mapper statements read: hasSqlDef, searchDataMap, gridFilters when
	  * search columns apply, scriptSQL, and queryDef with sqlCountStr set. An unknown code fails
	  * with a RuntimeException.
	  */
	 private Map getQueryParams(String code, Map searchDataMap) {
	        Map<String, Object> queryParams = new HashMap<String, Object>();
	 	    QueryDefEntity queryDef = findQueryDefByCode(code,true);
	 	    if (queryDef == null) {
	 	    	throw new RuntimeException("查询定义不存在：" + code);
	 	    }

	        boolean hasSqlDef = true;
	        if (StringUtils.isNotBlank(queryDef.getSqlStr())) {
	            try {
	            	// Example: "select a, b from t order by a" is simple, so it becomes select
	            	// count(0) from t with the ORDER BY dropped. "select distinct a from t"
	            	// instead becomes select count(0) from (select distinct a from t) table_count.
	            	Statement stmt = CCJSqlParserUtil.parse(queryDef.getSqlStr());
	            	//如果有count ? 这样的参数 就不好处理了  例如：select count(?) a from dual xxx 
	            	Select select=(Select)stmt;
	            	SelectBody selectBody=select.getSelectBody();
	            	if(selectBody instanceof PlainSelect&&isSimpleCount((PlainSelect)selectBody))
	            	{
	            		((PlainSelect) selectBody).setSelectItems(COUNT_ITEM);
	            		((PlainSelect) selectBody).setOrderByElements(null);// 计数不需要排序
	            	}else
	            	{
		            	// The wrapped form keeps the original body intact as a subquery aliased
		            	// table_count and counts its rows.
		            	PlainSelect plainSelect = new PlainSelect();
		            	SubSelect subSelect=new SubSelect();
	            		subSelect.setSelectBody(selectBody);
	            		subSelect.setAlias(TABLE_ALIAS);
		            	plainSelect.setFromItem(subSelect);
		            	plainSelect.setSelectItems(COUNT_ITEM);
		            	select.setSelectBody(plainSelect);
	            	}
	            	// The count SQL is written onto the cached definition object itself and
	            	// rebuilt on every call.
	            	queryDef.setSqlCountStr(select.toString());
	            } catch (JSQLParserException e) {
	                e.printStackTrace();
	                // 无法解析时把原SQL作为子查询计数
	                queryDef.setSqlCountStr("select count(0) from (" + queryDef.getSqlStr() + ") table_count");
	            }
	        } else {
	            hasSqlDef = false;
	        }
	        queryParams.put("hasSqlDef", hasSqlDef);
	        queryParams.put("searchDataMap", searchDataMap);
	        // Filters are built only when the definition has search columns. The input map is then
	        // copied into a case-insensitive map, so a JSON key create_time matches the uppercased
	        // column name CREATE_TIME.
	        if (searchDataMap != null&&queryDef.getSearchColumns()!=null&&queryDef.getSearchColumns().size() > 0) {
	            if (searchDataMap != null) {
	                searchDataMap = new CaseInsensitiveMap(searchDataMap);
	            }
	            queryParams.put("searchDataMap", searchDataMap);
	            List<GridFilterBean> gridFilters = new ArrayList<GridFilterBean>();
	            Map<String,GridFilterBean> scriptFilters=new HashMap<String,GridFilterBean>();
	            List<GridFilterBean> filters = null;
	            for (SearchColumnDefEntity searchCol : queryDef.getSearchColumns()) {
	            	// Columns with a null inputWap produce no filter.
	            	if(searchCol.getInputWap()!=null)
	            	{
	            		  boolean isAsScriptCal=(searchCol.getAsScriptCal().intValue()==1);
	                      filters = toGridFilterBean(searchDataMap, searchCol);
	                      if (filters != null) {
	                    	  // Filters flagged asScriptCal == 1 are not added to the generic grid
	                    	  // filters. They go into a map keyed by field, where a later filter
	                    	  // for the same field replaces an earlier one, and that map is stored
	                    	  // under scriptFilters in the search map so the Groovy script can
	                    	  // read it.
	                    	  if(isAsScriptCal)
	                    	  {
	                    		  for(GridFilterBean filter:filters)
	                    		  {
	                    			  scriptFilters.put(filter.getField(),filter);
	                    		  }
	                    	  }else
	                    	  {
	                    		  gridFilters.addAll(filters);
	                    	  }
	                      } 
	            	  	
	            	}
	            }
	            queryParams.put("gridFilters", gridFilters);
	            searchDataMap.put("scriptFilters", scriptFilters);
	        }
	        String scriptSQL="";
	        // The script is evaluated with the search map as its input, and its result turned into
	        // text becomes scriptSQL. With no script, a blank script or a null result, scriptSQL
	        // stays the empty string.
	        if (queryDef.getQueryScriptDef() != null) {
	        	String queryScript=queryDef.getQueryScriptDef().getScriptContentStr();
	        	if(StringUtils.isNotBlank(queryScript))
	        	{
	        		Object scriptResult=null;
	        		try
	        		{
		        		scriptResult=scriptService.parseGroovyScript(queryScript,searchDataMap);
		        		if(scriptResult!=null)
		        		{
		        			scriptSQL=String.valueOf(scriptResult);
		        		}
	        		}catch(Exception ex)
	        		{
	        			logger.warn("该查询脚本编译异常。",ex);
	        			throw new RuntimeException("该查询脚本编译异常。", ex);
	        		}
	        	}
	        }
	        queryParams.put("scriptSQL", scriptSQL);
	        queryParams.put("queryDef", queryDef);
			return queryParams;
	}
	 private Map getQueryParams(String code, String searchData) {
	 	    Map searchDataMap=new HashMap();// 没有查询数据时固定值条件也要生效
			if(StringUtils.isNotBlank(searchData))
			{
				// A non-blank JSON string replaces the empty map; a blank one keeps the empty map
				// that is passed on.
				searchDataMap=JsonUtils.converObjectFromJson(searchData, Map.class);
			}
	        return getQueryParams(code,searchDataMap);
	 }

	/**
	 * 获得总条数
	 * @param code
	 * @return
	 */
	 
	public long queryTotal(String code,String searchData) {
		// Builds the same parameters as queryDatas but runs the count statements, which can use
		// the derived sqlCountStr.
		Map<String,Object> queryParams=getQueryParams(code, searchData);
		boolean hasSqlDef = (Boolean) queryParams.get("hasSqlDef");
        if (hasSqlDef) 
        {
		    return entityDao.selectForLong(QueryDefEntity.class,
		    		queryParams, "queryDef.queryDef.selectDatasCount");
        }else
        {
       	 return entityDao.selectForLong(QueryDefEntity.class,
       			     queryParams,
                    "queryDef.queryDef.selectDatasCountByScript");
        }
	}
	
	private List<GridFilterBean> toGridFilterBean(Map searchData,SearchColumnDefEntity searchCol)
	{
		List<GridFilterBean> filters=null;
        int role=0;
        Object value=null;
        // A time-slot condition becomes one BETWEEN group that holds up to two bounds. The start
        // is read from the column name and the end from the name plus _e. Example: name PRICE with
        // input {PRICE: 10, PRICE_e: 20} yields PRICE >= 10 and PRICE <= 20; with only PRICE_e: 20
        // just the upper bound is added.
        if(searchCol.getConditionType()==GridFilterBean.ROLE_timeSlot) //范围的
        {
        	 GridFilterBean filter = new GridFilterBean();
        	 filter.setField(getSQLField(searchCol));
        	filter.setGroupType(GridFilterBean.GROUP_TYPE_BETWEEN);
	       Object startValue=searchData.get(searchCol.getName());
	       String startText=null;
	       if(startValue!=null)
	       {
	    	   startText=String.valueOf(startValue);
	    	   if(StringUtils.isNotBlank(startText))
	    	   {
	    		   filter.addFilter(new GridFilterBean(getSQLField(searchCol), GridFilterBean.ROLE_greaterOrEqual, startText));
	    	   }
	       }
	       Object endValue=searchData.get(searchCol.getName()+"_e");
	       String endText=null;
	       if(endValue!=null)
	       {
	    	   endText=String.valueOf(endValue);
	    	   if(StringUtils.isNotBlank(endText))
	    	   {
	    		   filter.addFilter(new GridFilterBean(getSQLField(searchCol), GridFilterBean.ROLE_lessOrEqual, endText));
	    	   }
	       }
	       // When both bounds are missing or blank no filter is returned, so the column adds no
	       // condition.
	       if((startValue==null&&endValue==null)||(StringUtils.isBlank(startText)&&StringUtils.isBlank(endText)))
	       {
	    	   return null;
	       }
           filters = new ArrayList<GridFilterBean>();
		   filters.add(filter);
		   return filters;
        }else
        {
        	
        	// Input type 3 takes its value from the column definition rather than from the user
        	// input.
        	if(searchCol.getInputWap()==3) //3 固定值
        	{
        		value=searchCol.getInputValue();
        	}else
        	{
        		value=searchData.get(searchCol.getName());
        	}
	       // A null value or one whose text is blank adds no condition; otherwise one filter uses
	       // the column's own condition type.
	       if(value!=null&&!StringUtils.isBlank(String.valueOf(value)))
	       {
			   filters = new ArrayList<GridFilterBean>();
			   role = searchCol.getConditionType();
			   GridFilterBean filter =new GridFilterBean(getSQLField(searchCol), role,value);
			   filters.add(filter);
			   return filters;
	       }
	       return null;
        }
	}

	/**
	 * With a prefix the field is prefix.columnName, for example t and NAME give t.NAME; without
	 * one the uppercased search column name is used as is.
	 */
	private String getSQLField(SearchColumnDefEntity searchCol) {
		if(StringUtils.isNotBlank(searchCol.getPrefix()))
		{
			return searchCol.getPrefix()+"."+searchCol.getColumnName();
		}else
		{
			return searchCol.getName();
		}
	}
	
	/**
	 * 根据查询id，查询脚本
	 * @param queryDefId
	 * @return
	 */
    public QueryScriptDefEntity findScriptDefByQueryDefId(String queryDefId)
    {
    	// Only non-null results are cached, so a definition without a script is looked up in the
    	// database on every call.
    	QueryScriptDefEntity bean=queryDefCache.getScriptDefByQueryDefId(queryDefId);
    	if(bean==null)
    	{
	    	bean=entityDao.selectOne(QueryScriptDefEntity.class, queryDefId,
					"queryDef.queryScriptDef.selectByQueryDefId");
	    	if(bean!=null)
	    	{
	    		queryDefCache.setScriptDefByQueryDefId(queryDefId, bean);
	    	}
    	}
    	return bean;
    }
    
    public void delScriptDefByQueryDefId(String queryDefId)
    {
      entityDao.delete(QueryScriptDefEntity.class,queryDefId,
					"queryDef.queryScriptDef.delScriptDefByQueryDefId");
    }
    
    public void saveScriptDef(QueryScriptDefEntity queryScriptDef)
    {
		entityDao.save(queryScriptDef);
		// Evicting after the save makes the next findScriptDefByQueryDefId reload the stored row.
		queryDefCache.delScriptDefByQueryDefId(queryScriptDef.getQueryDefId());
    }

	/**
	 * @return the funcPointService
	 */
	public FuncPointService getFuncPointService() {
		return funcPointService;
	}

	/**
	 * @param funcPointService the funcPointService to set
	 */
	public void setFuncPointService(FuncPointService funcPointService) {
		this.funcPointService = funcPointService;
	}

	/**
	 * @return the optBtnService
	 */
	public OptBtnService getOptBtnService() {
		return optBtnService;
	}

	/**
	 * @param optBtnService the optBtnService to set
	 */
	public void setOptBtnService(OptBtnService optBtnService) {
		this.optBtnService = optBtnService;
	}

    public void export(String ids) throws IOException {
        List<QueryDefEntity> list = new ArrayList<>();
        QueryDefEntity queryDef = null;
        // ids is a comma-separated list. Each definition is exported with its columns, buttons,
        // script and function point with relations, so an import can rebuild it.
        for (String id : ids.split(",")) {
            queryDef = findQueryDefById(id);
            strutsWrap(queryDef);
            queryDef.setFuncPoint(this.funcPointService.findWithRelById(queryDef.getFuncPointId()));
            list.add(queryDef);
        }
        ModelExchangeFactory.createFactory()
                .add(QueryDefEntity.class, list).download();
    }

    public void importData(MultipartFile file, String dataModelGroupCode) throws IOException {

        // The upload bytes are decoded with the platform default charset.
        String data = new String(file.getBytes());
        List<ModelExchangeBean> exchangeBeans = ModelExchangeFactory.createFactory().parse(data);
        for (ModelExchangeBean exchangeBean : exchangeBeans) {
            List<QueryDefEntity> list = exchangeBean.deserialize(QueryDefEntity.class);
            for (QueryDefEntity queryDefEntity : list) {
            	// A non-blank group code moves every imported definition into that group;
            	// otherwise each keeps the group from the file.
            	if(StringUtils.isNotBlank(dataModelGroupCode)) {
            		queryDefEntity.setDataModelGroupCode(dataModelGroupCode);
            	}
                // The function point is saved first, then the definition, its view columns, search
                // columns and script, each with the same save flags.
                if (queryDefEntity.getFuncPoint() != null) {
                    this.funcPointService.saveWithRel(queryDefEntity.getFuncPoint());
                }
                this.entityDao.save(queryDefEntity, false, true);
                for (ViewColumnDefEntity view : queryDefEntity.getViewColumns()) {
                    this.entityDao.save(view, false, true);
                }
                for (SearchColumnDefEntity search : queryDefEntity.getSearchColumns()) {
                    this.entityDao.save(search, false, true);
                }
                if (queryDefEntity.getQueryScriptDef() != null) {
                    this.entityDao.save(queryDefEntity.getQueryScriptDef(), false, true);
                }
                // Evicting the definition from the cache makes the next lookup by code read the
                // imported row.
                this.queryDefCache.delQueryDef(queryDefEntity);
            }
        }
    }
}
