/*
 * When a restore approval succeeds, sets xmstopState and xmzzzt to 0 and yxzt to 1 on the project
 * whose id is the approval's itemId, in one update. A rejection leaves the project unchanged.
 */
package com.rensato.park.eventType;

import com.rensato.core.db.EntityDao;
import com.rensato.park.model.ApprovalMainEntity;
import com.rensato.park.model.ApprovalProcessEntity;
import com.rensato.park.model.ProjectEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("APPLY_FOR_RESTOREServer")
public class ApplyForRestore implements EventTypeBase {

	@Autowired
	private EntityDao entityDao;

	@Override
	public void dealForSucess(ApprovalMainEntity approvalMainEntity, ApprovalProcessEntity approvalProcess) {
		// A new entity holding only the id and the three state fields is passed to the update by
		// id.
		ProjectEntity project = new ProjectEntity();
		project.setId(approvalMainEntity.getItemId());
		project.setXmstopState(0);
		project.setXmzzzt(0);
		project.setYxzt(1);
		entityDao.updateSelectiveById(project);
	}

	@Override
	public void dealForFail(ApprovalMainEntity approvalMainEntity, ApprovalProcessEntity approvalProcess) {

	}

}
