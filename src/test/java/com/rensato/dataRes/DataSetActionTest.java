/*
 * Checks the forward of the data-set index page. It also checks that saving catalog links for a
 * data set replaces its earlier links instead of adding to them.
 */
package com.rensato.dataRes;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import org.junit.Test;

import com.rensato.WebTestBase;

public class DataSetActionTest extends WebTestBase {


	@Test
	public void indexPage() throws Exception {
		mvc.perform(as(admin, "/dataSetAct/index")).andExpect(forwardedUrl("/WEB-INF/views//dataRes/dataSet/Index.jsp"));
	}

	@Test
	public void savingCatalogLinksReplacesTheOldOnes() throws Exception {
		assertEquals(true, json(call("/dataSetAct/saveDataSetCatalogRel", "dataSetId", "DS_SAVE", "ids", "C1,C2")).getBooleanValue("success"));
		call("/dataSetAct/saveDataSetCatalogRel", "dataSetId", "DS_SAVE", "ids", "C3");
		// After the second save only C3 is left, which the list's toString shows as [C3].
		assertEquals("[C3]", jdbc.queryForList("select CATALOGID from DR_DATASET_CATALOG_REL where DATASETID = 'DS_SAVE'", String.class).toString());
	}
}
