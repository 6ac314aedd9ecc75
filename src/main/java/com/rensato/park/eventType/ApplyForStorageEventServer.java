/*
 * Applies the result of a storage application approval to the project named by the approval's
 * itemId. It sets xmsqzt 2 and yxzt 1 on success and xmsqzt 3 on rejection. Each branch builds a
 * new entity holding just the id and the fields it changes, then issues one update by id.
 */
package com.rensato.park.eventType;

import com.rensato.core.db.EntityDao;
import com.rensato.park.model.ApprovalMainEntity;
import com.rensato.park.model.ApprovalProcessEntity;
import com.rensato.park.model.ProjectEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("APPLY_FOR_STORAGEServer")
public class ApplyForStorageEventServer implements EventTypeBase {
	@Autowired
	private EntityDao entityDao;

	@Override
	public void dealForSucess(ApprovalMainEntity approvalMainEntity, ApprovalProcessEntity approvalProcess) {
		ProjectEntity project = new ProjectEntity();
		project.setId(approvalMainEntity.getItemId());
		project.setXmsqzt(2);
		// yxzt is set only on success; the rejection branch leaves it off the entity.
		project.setYxzt(1);
		entityDao.updateSelectiveById(project);
	}

	/**
	 * On rejection, xmsqzt goes to 3, from which applyForStorage accepts a new application.
	 */
	@Override
	public void dealForFail(ApprovalMainEntity approvalMainEntity, ApprovalProcessEntity approvalProcess) {
		ProjectEntity project = new ProjectEntity();
		project.setId(approvalMainEntity.getItemId());
		project.setXmsqzt(3);
		entityDao.updateSelectiveById(project);
	}

}
