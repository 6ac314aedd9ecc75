/*
 * Maps a row of DM_PROJECT_INFO, including the integer state flags that ProjectService reads and
 * writes when it opens approval requests. A field is changed by filling only id and that field on
 * a fresh instance and passing it to updateSelectiveById.
 */
package com.rensato.park.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

@Table(name = "DM_PROJECT_INFO")
public class ProjectEntity implements BaseEntity {
	/**项目id**/
	@Id
	private  String  id;
	/**项目申请状态**/
	private Integer xmsqzt;
	/**项目名称**/
	private String xmmc;
	/**项目终止状态**/
	private Integer xmzzzt;
	/**
	 * Set to 1 when ProjectService.applyForStop opens a stop approval.
	 */
	private Integer xmstopState;
    private Integer yxzt;
    /**
     * Written by EnterpriseService.bindProjects for each bound project id.
     */
    private String entid;
    /**
     * ProjectService.reportProcess uses this as the fixed handler org when an ENTERPRISE-type
     * bureau submits a monthly report.
     */
    private String dataOrgId;

	@Override
	@AssignID
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * ProjectService allows a storage request only while this is null or 3. It sets the value to 1
	 * on request, and it requires 2 for suspend, stop and restore requests.
	 */
	public Integer getXmsqzt() {
		return xmsqzt;
	}

	public void setXmsqzt(Integer xmsqzt) {
		this.xmsqzt = xmsqzt;
	}

	public String getXmmc() {
		return xmmc;
	}

	public void setXmmc(String xmmc) {
		this.xmmc = xmmc;
	}

	public Integer getXmzzzt() {
		return xmzzzt;
	}

	public void setXmzzzt(Integer xmzzzt) {
		this.xmzzzt = xmzzzt;
	}

	public Integer getXmstopState() {
		return xmstopState;
	}

	public void setXmstopState(Integer xmstopState) {
		this.xmstopState = xmstopState;
	}

	public Integer getYxzt() {
		return yxzt;
	}

	public void setYxzt(Integer yxzt) {
		this.yxzt = yxzt;
	}

	public String getEntid() {
		return entid;
	}

	public void setEntid(String entid) {
		this.entid = entid;
	}

	public String getDataOrgId() {
		return dataOrgId;
	}

	public void setDataOrgId(String dataOrgId) {
		this.dataOrgId = dataOrgId;
	}
}
