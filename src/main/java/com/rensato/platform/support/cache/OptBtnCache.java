/*
 * Caches each function point's button list in the "platform-btn" region under one key per function
 * point id. Get, set and evict all build that same key.
 */
package com.rensato.platform.support.cache;

import com.rensato.core.cache.CacheInstance;
import com.rensato.platform.model.OptBtnEntity;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 操作按钮Cache
 */
@Component("optBtnCache")
public class OptBtnCache {
	protected static final String REGION = "platform-btn"; // 缓存功能点按钮信息
	
	private static final String optBtn_funcId_key = "OPTBTN:FUNCID:{0}";	// 某功能点下的所有按钮
	
	/**根据功能点获取功能点按钮列表**/
	public List<OptBtnEntity> getOptBtnsByFuncId(String funcPointId) {
		return CacheInstance.get(REGION, optBtn_funcId_key, funcPointId);
	}
	
	/**根据功能点id设置功能点按钮列表**/
	public void setOptBtnsByFuncId(String funcPointId, List<OptBtnEntity> optBtnList){
		CacheInstance.set(REGION, optBtnList, optBtn_funcId_key, funcPointId);
	}
	
	/**根据功能点id删除按钮列表缓存**/
	public void delOptBtnsByFuncId(String funcPointId){
		CacheInstance.evict(REGION, optBtn_funcId_key, funcPointId);
	}
}
