/*
 * Maps approval instance rows; only the id, event type and item id are exposed as properties.
 */
package com.rensato.park.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 审批实例（DM_APPROVAL_MAIN，由 ApprovalService.start 通过表单数据写入）
 */
@Table(name = "DM_APPROVAL_MAIN")
public class ApprovalMainEntity implements BaseEntity {

	private String id;
	/**业务事件类型，如 APPLY_FOR_STORAGE、REPORT_FOR_MONTH**/
	private String eventType;
	/**业务id（项目id，月报时为月报id）**/
	private String itemId;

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

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
