package com.rensato.park.interceptor;

import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.model.FormModelData;
import com.rensato.dataModel.support.eventInterceptor.DataEventInterceptor;
import com.rensato.park.service.ApprovalService;
import com.rensato.platform.service.WordNumberService;
import com.rensato.platform.support.security.UserUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("projectDataInterceptor")
public class ProjectDataInterceptor implements DataEventInterceptor {
	@Autowired
	private ApprovalService approvalService;
	@Autowired
	private WordNumberService wordNumberService;

	@Override
	public void afterSave(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {

	}

	@Override
	public void afterAdd(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {

	}

	@Override
	public void afterUpdate(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {

	}

	/**
	 * The approval advances only when HANDLESTATUS is 0 and RESULT is set and not "03". Every path returns
	 * true, so the update always proceeds.
	 */
	@Override
	public boolean beforeUpdate(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		Integer handleStatus = data.getIntField("HANDLESTATUS");
		// only records with handle status 0 move the approval forward
		if (handleStatus ==null||handleStatus != 0) {
			return true;
		}
		String result = data.getStrField("RESULT");
		// no result yet, or result "03", leaves the record unhandled
		if (result == null || result.equals("") || result.equals("03")) {
			return true;
		} else {
			data.putField("HANDLESTATUS", 1);
			formDataMap.add("HANDLESTATUS", 1L);
			data.putField("HANDLER", UserUtils.getCurrendUser().getId());
			formDataMap.add("HANDLER", UserUtils.getCurrendUser().getId());
			// The record is marked handled by the current user before next() is called. next()
			// gets the record's ID, RESULT, OPINION and the bureau org id.
			approvalService.next(data.getStrField("ID"), result, data.getStrField("OPINION"), UserUtils.getBureauOrg().getId());
		}

		return true;

	}

}
