/*
 * Spring service that fetches catalog records linked to a data set by handing the set id and a
 * statement key to the injected EntityDao.
 */
package com.rensato.dataRes.service;

import com.rensato.core.db.EntityDao;
import com.rensato.dataRes.model.DataResCatalogEntity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("dataResCatalogService")
public class DataResCatalogService {

	Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	private EntityDao entityDao;
	
	public List<DataResCatalogEntity> loadDataSetCatalogRelBySetId(String dataSetId) {
		// The third argument picks which mapped statement runs, and the data set id is its only
		// parameter.
		return entityDao.select(DataResCatalogEntity.class,dataSetId,"dataRes.dataResCatalog.selectDataSetCatalogRelBySetId");
	}
}
