/*
 * Caches a data model's field definitions and its data event under keys derived from the model id,
 * all in the dataModel region of CacheInstance. Each of the two kinds has its own load, set and
 * evict method. delByDmid evicts both kinds for one model.
 */
package com.rensato.dataModel.cache;

import com.rensato.core.cache.CacheInstance;
import com.rensato.dataModel.model.DataEventEntity;
import com.rensato.dataModel.model.DataModelFieldDefEntity;

import java.util.List;

import org.springframework.stereotype.Component;

@Component("dataModelCache")
public class DataModelCache {
    protected static final String REGION = "dataModel";

    /**
     * The id is passed to CacheInstance together with one of these templates, so the FIELDS and
     * EVENT prefixes keep the two kinds apart for the same model id.
     */
    private static final String fields_dmid_key = "FIELDS:DMID:{0}";
    private static final String event_dmid_key = "EVENT:DMID:{0}";


    public List<DataModelFieldDefEntity> loadFieldsByDmid(String id) {
        return CacheInstance.get(REGION, fields_dmid_key, id);
    }

    public void setFieldsByDmid(String id, List<DataModelFieldDefEntity> fields) {
        CacheInstance.set(REGION, fields, fields_dmid_key, id);
    }

    public void delFieldsByDmid(String id) {
        CacheInstance.evict(REGION, fields_dmid_key, id);
    }



    /**
     * 按dmid查询
     *
     * @param dmId
     * @return
     */
    public DataEventEntity findDataEventByDmid(String dmId) {
        return CacheInstance.get(REGION, event_dmid_key, dmId);
    }

    public void setDataEventByDmid(String dmId, DataEventEntity dataEvent) {
        CacheInstance.set(REGION, dataEvent, event_dmid_key, dmId);
    }

    public void delDataEventByDmid(String dmId) {
        CacheInstance.evict(REGION, event_dmid_key, dmId);
    }

    /**
     * 删除与数据模型相关的 key
     * 1数据模型字段定义
     * 2数据模型事件定义
     *
     * @param id
     */
    public void delByDmid(String id) {
        // Evicting both keeps a later load from returning a stale field list or event for a
        // changed or removed model.
        delFieldsByDmid(id);
        delDataEventByDmid(id);
    }
}
