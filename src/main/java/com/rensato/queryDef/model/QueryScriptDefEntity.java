/*
 * Persists only id, queryDefId and the raw bytes; the text accessors convert through those bytes
 * and keep no text of their own.
 */
package com.rensato.queryDef.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 查询定义的动态脚本（Groovy），脚本以字节保存，scriptContentStr 为其文本形式
 */
@Table(name = "QD_QUERY_SCRIPT_DEF")
public class QueryScriptDefEntity implements BaseEntity {
	private String id;
	// 查询定义id
	private String queryDefId;
	// 脚本内容
	private byte[] scriptContent;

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

	public String getQueryDefId() {
		return queryDefId;
	}

	public void setQueryDefId(String queryDefId) {
		this.queryDefId = queryDefId;
	}

	public byte[] getScriptContent() {
		return scriptContent;
	}

	public void setScriptContent(byte[] scriptContent) {
		this.scriptContent = scriptContent;
	}

	@Transient
	public String getScriptContentStr() {
		// Decodes with the platform default charset; null bytes give null rather than an empty
		// string.
		if (this.scriptContent != null) {
			return new String(this.scriptContent);
		}
		return null;
	}

	public void setScriptContentStr(String scriptContentStr) {
		// isNoneBlank skips null, empty and whitespace-only text, so setScriptContentStr("  ")
		// leaves the existing bytes unchanged; this setter cannot clear the script.
		if (StringUtils.isNoneBlank(scriptContentStr)) {
			this.setScriptContent(scriptContentStr.getBytes());
		}
	}
}
