/*
 * Maps one row of pf_wordnumberelement, linked to another record through wnId and holding an int
 * type, a reg string and a long sn.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;
import org.beetl.sql.core.annotatoin.AssignID;

@Table(name = "pf_wordnumberelement")
public class WordNumberElementEntity implements BaseEntity{
	
	@Id
	private String id;
	private String wnId;
	private int type;
	private String reg;
	private long sn;
	
	@AssignID
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getWnId() {
		return wnId;
	}
	public void setWnId(String wnId) {
		this.wnId = wnId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getReg() {
		return reg;
	}
	public void setReg(String reg) {
		this.reg = reg;
	}
	public long getSn() {
		return sn;
	}
	public void setSn(long sn) {
		this.sn = sn;
	}
}
