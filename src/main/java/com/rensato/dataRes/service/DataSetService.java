/*
 * Spring service that replaces the catalog links of a data set. Existing links for the set id are
 * deleted first, then one DataSetCatalogRelEntity is saved for each comma-separated catalog id.
 */
package com.rensato.dataRes.service;

import com.rensato.core.db.EntityDao;
import com.rensato.dataRes.model.DataSetCatalogRelEntity;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("dataSetService")
public class DataSetService {

	Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	private EntityDao entityDao;

	public void saveDataSetCatalogRel(String dataSetId, String ids) {
		// With a single argument isNoneBlank acts as isNotBlank. A blank set id skips the delete,
		// but the inserts below still run with that id.
		if(StringUtils.isNoneBlank(dataSetId)){
			entityDao.delete(DataSetCatalogRelEntity.class,dataSetId,"dataRes.dataSet.delByDataSetId");
		}
		if(StringUtils.isNoneBlank(ids)){
			// String.split keeps each piece as written, so "a, b" gives " b" with a leading space
			// and "a,,b" gives an empty id. Trailing empty pieces are dropped.
			String[] idList = ids.split(",");
			DataSetCatalogRelEntity dataSetCatalogRelEntity=null;
			for (String catalogId : idList) {
				dataSetCatalogRelEntity=new DataSetCatalogRelEntity();
				dataSetCatalogRelEntity.setCatalogId(catalogId);
				dataSetCatalogRelEntity.setDataSetId(dataSetId);
				entityDao.save(dataSetCatalogRelEntity);
			}
		}
	}
	
}
