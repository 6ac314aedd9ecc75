/*
 * Persistence entity for PF_SCRIPT that stores script text as a byte array, with a transient
 * string view converted through UTF-8 in both directions.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import java.nio.charset.StandardCharsets;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import org.beetl.sql.core.annotatoin.AssignID;

import org.apache.commons.lang3.StringUtils;

@Table(name = "PF_SCRIPT")
public class ScriptEntity implements BaseEntity {

	private String id;

	private byte[] scriptContent;

	@Transient
	private String scriptContentStr;

	@Id
	@Override
	@AssignID
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public byte[] getScriptContent() {
		return scriptContent;
	}

	public void setScriptContent(byte[] scriptContent) {
		this.scriptContent = scriptContent;
	}

	/**
	 * Built on each call from scriptContent, not from the scriptContentStr field, so it reflects
	 * bytes set by either setter; null bytes give null.
	 */
	public String getScriptContentStr() {
		if (this.scriptContent != null) {
			return new String(this.scriptContent, StandardCharsets.UTF_8);
		}
		return null;
	}

	public void setScriptContentStr(String scriptContentStr) {
		this.scriptContentStr = scriptContentStr;
		// A blank or null string is kept in the transient field but leaves the stored bytes as
		// they were.
		if (StringUtils.isNoneBlank(scriptContentStr)) {
			this.setScriptContent(scriptContentStr.getBytes(StandardCharsets.UTF_8));
		}
	}
}
