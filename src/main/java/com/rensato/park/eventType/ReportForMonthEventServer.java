/*
 * When a monthly report is approved, sets the report row's spjg to "02". It then reads ym and
 * projectid from the report's DM_PROJECT_REPORTMONTH form data and passes them, with the report
 * id, to ProjectService.switchExtInfoToActive. On rejection it only sets spjg to "03".
 */
package com.rensato.park.eventType;

import com.rensato.core.db.EntityDao;
import com.rensato.dataModel.model.FormModelData;
import com.rensato.dataModel.service.FormDataService;
import com.rensato.park.model.ApprovalMainEntity;
import com.rensato.park.model.ApprovalProcessEntity;
import com.rensato.park.model.ProjectReportMonthEntity;
import com.rensato.park.service.ProjectService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("REPORT_FOR_MONTHServer")
public class ReportForMonthEventServer implements EventTypeBase {
	@Autowired
	FormDataService formDataService;

	@Autowired
	ProjectService projectService;

	@Autowired
	EntityDao entityDao;

	@Override
	public void dealForSucess(ApprovalMainEntity approvalMainEntity, ApprovalProcessEntity approvalProcess) {
		ProjectReportMonthEntity rm = new ProjectReportMonthEntity();
		rm.setId(approvalMainEntity.getItemId());
		rm.setSpjg("02");
		entityDao.updateSelectiveById(rm);

		// ym and projectid come from the stored report row, because the handler takes only the
		// report id from the approval.
		FormModelData reportMonth = formDataService.findByIdToFormModelData("DM_PROJECT_REPORTMONTH",
				approvalMainEntity.getItemId());
		String ym = reportMonth.getStrField("ym");
		String projectid = reportMonth.getStrField("projectid");

		projectService.switchExtInfoToActive(ym, projectid,approvalMainEntity.getItemId());
	}

	@Override
	public void dealForFail(ApprovalMainEntity approvalMainEntity, ApprovalProcessEntity approvalProcess) {
		// Rejection stops after the spjg update; switchExtInfoToActive is not called.
		ProjectReportMonthEntity rm = new ProjectReportMonthEntity();
		rm.setId(approvalMainEntity.getItemId());
		rm.setSpjg("03");
		entityDao.updateSelectiveById(rm);
	}

}
