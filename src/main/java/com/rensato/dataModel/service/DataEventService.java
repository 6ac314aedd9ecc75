/*
 * Keeps one data-event record per data model in step between the database and DataModelCache on
 * save, lookup and delete, and turns a record into the interceptor bean it names. Lookups read the
 * cache first and fill it from the database on a miss.
 */
package com.rensato.dataModel.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.utils.SpringContextHolder;
import com.rensato.dataModel.cache.DataModelCache;
import com.rensato.dataModel.model.DataEventEntity;
import com.rensato.dataModel.support.eventInterceptor.DataEventEmptyImpl;
import com.rensato.dataModel.support.eventInterceptor.DataEventInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("dataEventService")
public class DataEventService {

	@Autowired
	private EntityDao entityDao;
	
	@Autowired
	private DataModelCache dataModelCache;

	public void save(DataEventEntity optEvent){
		entityDao.save(optEvent);
		// The cache is written only after the database save returns, keyed by the record's own
		// data model id.
		dataModelCache.setDataEventByDmid(optEvent.getDataModelId(), optEvent);
	}

	public DataEventEntity findByDataModelId(String dataModelId) {
		DataEventEntity dataEvent = dataModelCache.findDataEventByDmid(dataModelId);
		// On a cache miss the database is queried; a null result is not cached, so a model with no
		// event hits the database on every lookup.
		if(dataEvent==null){
			dataEvent = entityDao.selectOne(DataEventEntity.class,
					dataModelId, "dataModel.dataEvent.selectByDataModelId");
			if(dataEvent!=null){
				dataModelCache.setDataEventByDmid(dataModelId, dataEvent);
			}
		}
		return dataEvent;
	}

	public void delByDataModelId(String dataModelId) {
		entityDao.delete(DataEventEntity.class, dataModelId,
				"dataModel.dataEvent.delByDataModelId");
		dataModelCache.delDataEventByDmid(dataModelId);
	}

	/**
	 * Never returns null, because the parse step below substitutes an empty interceptor.
	 */
	public DataEventInterceptor getDataEventInterceptorByDmid(String id) {
		DataEventEntity dataEventEntity = findByDataModelId(id);
		return this.parseDataEventInterceptor(dataEventEntity);
	}

	public DataEventInterceptor parseDataEventInterceptor(
			DataEventEntity dataEventEntity) {
		DataEventInterceptor dataEventInterceptor = null;
		if (dataEventEntity != null) {
			dataEventInterceptor = SpringContextHolder.getBean(dataEventEntity
					.getBeanName());
		}
		// No record, or a bean lookup that yields null, falls back to DataEventEmptyImpl, so
		// callers can invoke the interceptor without null checks.
		if (dataEventInterceptor == null) {
			dataEventInterceptor = new DataEventEmptyImpl();
		}
		return dataEventInterceptor;
	}
}
