/*
 * Maps rows that hold attachment content in the database, tied to an attachment by attachId.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 附件内容(数据库存储)
 * </pre>
 */
@Table(name = "PF_ATTACHMENT_BYTE")
public class AttachmentByteEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	// 附件id
	private String attachId;
	// 文件内容
	private byte[] data;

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

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	/**
	 * Returns the stored array itself, not a copy, so changing it changes this entity's content.
	 */
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
