/*
 * Drives the data-event binding routes as the admin. It binds a bean name to a new model, reads
 * the binding back, and saves again with the found id to change the bean name. It then deletes the
 * binding by model id and expects an empty body.
 */
package com.rensato.dataModel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataEventActTest extends DataModelTestBase {

	@Test
	public void bindFindRebindAndRemove() throws Exception {
		String id = model("DM_H8E");
		ok(call("/dataEventAct/save", "dataModelId", id, "beanName", "enterpriseDataInterceptor"));
		String eventId = json(call("/dataEventAct/findByDataModelId", "dataModelId", id)).getString("id");
		ok(call("/dataEventAct/save", "id", eventId, "dataModelId", id, "beanName", "projectDataInterceptor"));
		assertEquals("projectDataInterceptor", json(call("/dataEventAct/findByDataModelId", "dataModelId", id)).getString("beanName"));
		ok(call("/dataEventAct/delByDataModelId", "dataModelId", id));
		assertEquals("", call("/dataEventAct/findByDataModelId", "dataModelId", id));
	}
}
