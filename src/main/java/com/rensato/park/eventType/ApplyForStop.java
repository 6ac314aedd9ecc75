/*
 * Applies the outcome of a stop approval to the project whose id is the approval's itemId. Success
 * sets xmstopState 2, xmzzzt 0 and yxzt 2; failure sets only xmstopState to 3.
 */
package com.rensato.park.eventType;

import com.rensato.core.db.EntityDao;
import com.rensato.park.model.ApprovalMainEntity;
import com.rensato.park.model.ApprovalProcessEntity;
import com.rensato.park.model.ProjectEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("APPLY_FOR_STOPServer")
public class ApplyForStop implements EventTypeBase{
	@Autowired
	private EntityDao entityDao;

	@Override
	public void dealForSucess(ApprovalMainEntity approvalMainEntity, ApprovalProcessEntity approvalProcess) {
		ProjectEntity project=new ProjectEntity();
		project.setId(approvalMainEntity.getItemId());
		project.setXmstopState(2);
		project.setXmzzzt(0);
		project.setYxzt(2);
		entityDao.updateSelectiveById(project);
	}

	@Override
	public void dealForFail(ApprovalMainEntity approvalMainEntity, ApprovalProcessEntity approvalProcess) {
		// Rejection sets xmstopState alone, so xmzzzt and yxzt are not set on this entity.
		ProjectEntity project=new ProjectEntity();
		project.setId(approvalMainEntity.getItemId());
		project.setXmstopState(3);
		entityDao.updateSelectiveById(project);
	}

}
