/*
 * Maps one row of DM_PROJECT_BIZPROCESS: a progress entry for a project in one year-month, with
 * its result and open problems held as plain strings. ProjectService reads lists of these rows
 * through named SQL queries. switchExtInfoToActive bulk-updates the sxzt column of this table.
 */
package com.rensato.park.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

@Table(name = "DM_PROJECT_BIZPROCESS")
public class ProjectBizProcessEntity implements BaseEntity {


	/**编号**/
	@Id
	private String id;
    /**年月**/
	private String ym;
	/**进度名称**/
	private String jdmc;
	/**项目ID**/
	private String projectId;
    /*办理结果*/
    private String bljg;
    /*存在问题*/
    private String czwt;

    /**
     * AssignID on the getter means the key is not generated by the database, so id must be set
     * before the entity is inserted.
     */
    @Override
    @AssignID
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getYm() {
        return ym;
    }

    public void setYm(String ym) {
        this.ym = ym;
    }

    public String getJdmc() {
        return jdmc;
    }

    public void setJdmc(String jdmc) {
        this.jdmc = jdmc;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getBljg() {
        return bljg;
    }

    public void setBljg(String bljg) {
        this.bljg = bljg;
    }

    public String getCzwt() {
        return czwt;
    }

    public void setCzwt(String czwt) {
        this.czwt = czwt;
    }
}
