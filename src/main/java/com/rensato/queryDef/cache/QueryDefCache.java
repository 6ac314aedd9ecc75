/*
 * Keeps query definitions and, for each one, its view columns, search columns and script in the
 * shared "queryDef" cache region, each stored under a key template passed to CacheInstance
 * together with an id or a code. Reads return whatever CacheInstance holds for that key, so
 * callers must load and set the value themselves on a miss. Removing a definition evicts both of
 * its own entries and then the three dependent entries keyed by its id.
 */
package com.rensato.queryDef.cache;

import com.rensato.core.cache.CacheInstance;
import com.rensato.queryDef.model.QueryDefEntity;
import com.rensato.queryDef.model.QueryScriptDefEntity;
import com.rensato.queryDef.model.SearchColumnDefEntity;
import com.rensato.queryDef.model.ViewColumnDefEntity;

import java.util.List;

import org.springframework.stereotype.Component;

@Component("queryDefCache")
public class QueryDefCache {
	/**
	 * Region passed as the first argument to every get, set and evict call in this class, so all
	 * entries here live side by side.
	 */
	protected final static String REGION = "queryDef"; 
	private final static String search_def_key = "SEARCHCOL:QDID:{0}";//查询字段缓存
	private final static String view_def_key ="VIEWCOL:QDID:{0}";//显示字段缓存
	private final static String script_def_key = "SCRIPT:QDID:{0}";//脚本缓存
	private final static String queryDef_code_key = "QUERYDEF:CODE:{0}";//查询缓存
	private final static String queryDef_id_key = "QUERYDEF:ID:{0}";//查询缓存

	public List<ViewColumnDefEntity> getViewColDefsByQueryId(String id) {
		return CacheInstance.get(REGION, view_def_key, id);
	}
	public void setViewColDefsByQueryId(String id,List<ViewColumnDefEntity> list) {
		CacheInstance.set(REGION, list, view_def_key, id);
	}
	public void delViewColDefsByQdId(String id) {
		CacheInstance.evict(REGION, view_def_key, id);
	}
	
	public List<SearchColumnDefEntity> getSearchColDefsByQueryId(String id){
		return CacheInstance.get(REGION, search_def_key, id);
	}
	public void setSearchColDefsByQueryId(String id,List<SearchColumnDefEntity> list){
		CacheInstance.set(REGION, list, search_def_key, id);
	}
	public void delSearchColDefsByQdId(String id){
		CacheInstance.evict(REGION, search_def_key, id);
	}
	
	public QueryScriptDefEntity getScriptDefByQueryDefId(String id) {
		return CacheInstance.get(REGION, script_def_key, id);
	}
	public void setScriptDefByQueryDefId(String queryDefId,QueryScriptDefEntity bean) {
		CacheInstance.set(REGION, bean, script_def_key, queryDefId);
	}
	
	public void delScriptDefByQueryDefId(String queryDefId) {
		CacheInstance.evict(REGION,script_def_key, queryDefId);
	}
	
	/**
	 * 根据编码取查询实体对象
	 */
	public QueryDefEntity findQueryDefByCode(String code) {
		return CacheInstance.get(REGION,queryDef_code_key,code);
	}
	/**
	 * Stores the same bean twice, once under its code and once under its id, so the two entries
	 * must be evicted together, as delQueryDef does.
	 */
	public void setQueryDef(QueryDefEntity bean) {
		CacheInstance.set(REGION, bean, queryDef_code_key, bean.getCode());
		CacheInstance.set(REGION, bean, queryDef_id_key, bean.getId());
	}
	/**
	 * Keys come from the bean's code and id as they are now; the column and script entries are
	 * keyed only by id, so a definition with id 42 also loses its VIEWCOL, SEARCHCOL and SCRIPT
	 * entries built from 42.
	 */
	public void delQueryDef(QueryDefEntity bean) {
		CacheInstance.evict(REGION, queryDef_code_key,bean.getCode());
		CacheInstance.evict(REGION, queryDef_id_key,bean.getId());
		delViewColDefsByQdId(bean.getId());
		delSearchColDefsByQdId(bean.getId());
		delScriptDefByQueryDefId(bean.getId());
	}
}
