/*
 * Maps approval step rows, which point to their instance through approvalId and to a node
 * configuration through handlerNodeId.
 */
package com.rensato.park.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 审批环节（DM_APPROVAL_PROCESS，由 ApprovalService 通过表单数据写入）
 */
@Table(name = "DM_APPROVAL_PROCESS")
public class ApprovalProcessEntity implements BaseEntity {

	private String id;
	/**审批实例id**/
	private String approvalId;
	/**环节节点编码（qy/xq）**/
	private String nodeId;
	/**处理节点id（节点配置id）**/
	private String handlerNodeId;

	@Override
	@Id
	@AssignID
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getApprovalId() {
		return approvalId;
	}

	public void setApprovalId(String approvalId) {
		this.approvalId = approvalId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getHandlerNodeId() {
		return handlerNodeId;
	}

	public void setHandlerNodeId(String handlerNodeId) {
		this.handlerNodeId = handlerNodeId;
	}
}
