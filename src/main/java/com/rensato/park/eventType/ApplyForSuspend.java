/*
 * Handles a suspend approval for the project with the approval's itemId. Success sets xmzzzt 2,
 * resets xmstopState to 0 and sets yxzt 2; rejection sets only xmzzzt to 3.
 */
package com.rensato.park.eventType;

import com.rensato.core.db.EntityDao;
import com.rensato.park.model.ApprovalMainEntity;
import com.rensato.park.model.ApprovalProcessEntity;
import com.rensato.park.model.ProjectEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("APPLY_FOR_SUSPENDServer")
public class ApplyForSuspend implements EventTypeBase{

	@Autowired
	private EntityDao entityDao;


	@Override
	public void dealForSucess(ApprovalMainEntity approvalMainEntity,ApprovalProcessEntity approvalProcess) {
		ProjectEntity project=new ProjectEntity();
		project.setId(approvalMainEntity.getItemId());
		project.setXmzzzt(2);
		// Success also resets xmstopState to 0, the same value a successful restore writes.
		project.setXmstopState(0);
		project.setYxzt(2);
		entityDao.updateSelectiveById(project);
	}

	@Override
	public void dealForFail(ApprovalMainEntity approvalMainEntity, ApprovalProcessEntity approvalProcess) {
		ProjectEntity project=new ProjectEntity();
		project.setId(approvalMainEntity.getItemId());
		project.setXmzzzt(3);
		entityDao.updateSelectiveById(project);
	}

}
