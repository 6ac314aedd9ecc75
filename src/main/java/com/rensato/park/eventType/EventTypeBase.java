/*
 * Contract for per-event-type approval handlers. Each implementation receives the approval main
 * record and a process record, and reacts in dealForSucess on approval or in dealForFail on
 * rejection.
 */
package com.rensato.park.eventType;

import com.rensato.park.model.ApprovalMainEntity;
import com.rensato.park.model.ApprovalProcessEntity;

public interface EventTypeBase {

	/**
	 * 审批成功后的处理
	 * @param approvalMainEntity
	 */
	void dealForSucess(ApprovalMainEntity approvalMainEntity,ApprovalProcessEntity approvalProcess);

	/**
	 * 审批失败时候的处理
	 * @param approvalMainEntity
	 */
	void dealForFail(ApprovalMainEntity approvalMainEntity,ApprovalProcessEntity approvalProcess);

}
