/*
 * Saves two catalog links for a data set through the data-set route and loads them back through
 * the catalog route. It expects both links, with C7 first.
 */
package com.rensato.dataRes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.rensato.WebTestBase;

public class DataResCatalogActionTest extends WebTestBase {

	@Test
	public void catalogLinksOfADataSetLoadBack() throws Exception {
		call("/dataSetAct/saveDataSetCatalogRel", "dataSetId", "DS_LOAD", "ids", "C7,C8");
		JSONArray list = JSON.parseArray(call("/dataResCatalogAct/loadDataSetCatalogRelBySetId", "dataSetId", "DS_LOAD"));
		assertEquals(2, list.size());
		assertEquals("C7", list.getJSONObject(0).getString("id"));
	}
}
