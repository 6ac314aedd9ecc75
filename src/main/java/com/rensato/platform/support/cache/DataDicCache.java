/*
 * Keeps data dictionaries, their items and item lists in one cache region through CacheInstance.
 * Keys come from templates whose placeholders take the trailing arguments in order. A dictionary
 * is stored under both its id and its code, and both entries are evicted together. Item writes
 * evict the per-parent list and the whole-dictionary list, so the next read misses and the list is
 * reloaded.
 */
package com.rensato.platform.support.cache;

import com.rensato.core.cache.CacheInstance;
import com.rensato.platform.model.DataDicEntity;
import com.rensato.platform.model.DataDicItemEntity;

import java.util.List;

import org.springframework.stereotype.Component;

@Component("dataDicCache")
public class DataDicCache {
	private static final String dataDic_id_cache_key = "DATADIC:ID:{0}";
	private static final String dataDic_code_cache_key = "DATADIC:CODE:{0}";
	
	private static final String dataDicItem_id_cache_key= "DATADICITEM:ID:{0}";
	/**
	 * {0} is the dictionary id and {1} the parent id, matching the argument order at each call.
	 */
	private static final String dataDicItemList_dicId_pId_cache_key= "DATADICITEM:DICID:{0}:PID:{1}";
	private static final String dataDicItemList_dicId_cache_key= "DATADICITEM:DICID:{0}";
	
	private static final String REGION = "platform-dataDic"; // 缓存名称

	/**
	 * A null dictionary is ignored. An entry under an earlier code for the same dictionary is left
	 * untouched.
	 */
	public void updateDataDic(DataDicEntity dataDic){
		if(dataDic!=null){
			CacheInstance.set(REGION, dataDic, dataDic_id_cache_key, dataDic.getId());
			CacheInstance.set(REGION, dataDic, dataDic_code_cache_key, dataDic.getCode());
		}
		
	}
	
	public DataDicEntity findDataDicById(String id){
		return CacheInstance.get(REGION, dataDic_id_cache_key, id);
	}
	
	public DataDicEntity findDataDicByCode(String code){
		return CacheInstance.get(REGION, dataDic_code_cache_key, code);
	}
	/**
	 * The parameters arrive as pid then dataDicId, but the key takes dataDicId first.
	 */
	public List<DataDicItemEntity> findItemListByPid(String pid,String dataDicId){
		return CacheInstance.get(REGION, dataDicItemList_dicId_pId_cache_key, dataDicId, pid);
	}
	
	/**
	 * The dicId-only entry holds the whole dictionary's items, so it is dropped here rather than
	 * overwritten with this pid's subset.
	 */
	public void updateItemListByPid(String pid,String dataDicId, List<DataDicItemEntity> list){
		CacheInstance.set(REGION, list, dataDicItemList_dicId_pId_cache_key, dataDicId, pid);
		CacheInstance.evict(REGION, dataDicItemList_dicId_cache_key, dataDicId);
	}

	public void updateItemList(String dataDicId, List<DataDicItemEntity> list){
		CacheInstance.set(REGION, list, dataDicItemList_dicId_cache_key, dataDicId);
	}
	/**
	 * 删除缓存
	 */
	public void removeDataDic(DataDicEntity dataDic){
		CacheInstance.evict(REGION, dataDic_id_cache_key, dataDic.getId());
		CacheInstance.evict(REGION, dataDic_code_cache_key, dataDic.getCode());
		// Only the per-parent list for pid "-1" is evicted here; lists cached under other parent
		// ids stay.
		CacheInstance.evict(REGION, dataDicItemList_dicId_pId_cache_key, dataDic.getId(),"-1");
		CacheInstance.evict(REGION, dataDicItemList_dicId_cache_key, dataDic.getId());
	}
	
	/**
	 * Uses the item's own dictionary id and parent id to find the lists it belongs to.
	 */
	public void removeDataDicItemList(DataDicItemEntity dataItem){
		removeDataDicItemList(dataItem.getDataDicId(), dataItem.getPid());
	}
	
	public void removeDataDicItemList(String dataDicId,String pid){
		CacheInstance.evict(REGION, dataDicItemList_dicId_pId_cache_key, dataDicId, pid);
		CacheInstance.evict(REGION, dataDicItemList_dicId_cache_key, dataDicId);
	}
	
	/**
	 * The item's own entry is overwritten, while both lists holding it are evicted so they cannot
	 * keep the old copy.
	 */
	public void updateDataDicItem(DataDicItemEntity dataDicItem){
		CacheInstance.set(REGION, dataDicItem, dataDicItem_id_cache_key, dataDicItem.getId());
		removeDataDicItemList(dataDicItem);
	}
	
	public void removeDataDicItem(DataDicItemEntity dataDicItem){
		CacheInstance.evict(REGION, dataDicItem_id_cache_key, dataDicItem.getId());
		removeDataDicItemList(dataDicItem);
	}
	
	public DataDicItemEntity findDataDicItemById(String id){
		return CacheInstance.get(REGION, dataDicItem_id_cache_key, id);
	}
	public List<DataDicItemEntity> findItemList(String dataDicId){
		return CacheInstance.get(REGION, dataDicItemList_dicId_cache_key, dataDicId);
	}
}
