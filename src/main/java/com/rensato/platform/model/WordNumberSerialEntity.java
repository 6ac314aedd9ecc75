/*
 * Persistence entity for pf_wordnumberserial that holds the current serial number for one code
 * element and one reference value.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;
import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 编码流水entity
 * OA系统 - 系统框架
 * Class: WordNumberSerialEntity
 * 主要存放每个某一类编码的当前编码流水值。
 * 编码流水值是以某个业务数据相关变量的值进行区分的，该变量值存放于编码的referValue属性中
 * </pre>
 * 
 */
@Table(name = "pf_wordnumberserial")
public class WordNumberSerialEntity implements BaseEntity{
	@Id
	private String id;
	/**
	 * 编码要素id
	 */
	private String wnElementId;
	/**
	 * 业务数据相关变量值
	 */
	private String referValue;
	/**
	 * 流水值
	 */
	private long serial;
	
	@Override
	@AssignID
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getReferValue() {
		return referValue;
	}

	public void setReferValue(String referValue) {
		this.referValue = referValue;
	}

	/**
	 * Declared as a primitive long, so a new row reports 0 until a serial is set.
	 */
	public long getSerial() {
		return serial;
	}

	public void setSerial(long serial) {
		this.serial = serial;
	}

	public String getWnElementId() {
		return wnElementId;
	}

	public void setWnElementId(String wnElementId) {
		this.wnElementId = wnElementId;
	}
}
