/*
 * Maps attachment metadata: size, content type, original name, where the content is kept and its
 * MD5, plus a group id and a temporary flag.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 附件
 * </pre>
 */
@Table(name = "PF_ATTACHMENT")
public class AttachmentEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	// 文件大小
	private Long fileSize;
	// 文件类型
	private String contentType;
	// 文件原名
	private String originalFileName;
	// 存储类型 1:数据库 2:文件
	private Integer storageType;
	// 存储地址
	private String storageAddress;
	// 附件组id
	private String attSetId;
	// 文件MD5
	private String md5;
	// 临时状态 1:临时 0:已确认
	private Integer tempState;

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

	public Long getFileSize() {
		return fileSize;
	}

	/**
	 * Held as a Long, so sizes beyond the int range fit.
	 */
	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	/**
	 * Boxed and may be null, so compare with equals instead of unboxing.
	 */
	public Integer getStorageType() {
		return storageType;
	}

	public void setStorageType(Integer storageType) {
		this.storageType = storageType;
	}

	public String getStorageAddress() {
		return storageAddress;
	}

	public void setStorageAddress(String storageAddress) {
		this.storageAddress = storageAddress;
	}

	public String getAttSetId() {
		return attSetId;
	}

	public void setAttSetId(String attSetId) {
		this.attSetId = attSetId;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * Also boxed; the field comment names only the values 1 and 0.
	 */
	public Integer getTempState() {
		return tempState;
	}

	public void setTempState(Integer tempState) {
		this.tempState = tempState;
	}
}
