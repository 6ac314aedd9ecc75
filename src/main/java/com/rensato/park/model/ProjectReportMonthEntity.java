/*
 * Maps a row of DM_PROJECT_REPORTMONTH, one monthly report submission for a project.
 * ProjectService.reportProcess uses it as a count template to find an earlier submission, and
 * creates new rows through FormDataService. The new row's id becomes the approval item id, which
 * findProjectIdByApproveProcessId maps back to projectId.
 */
package com.rensato.park.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

@Table(name = "DM_PROJECT_REPORTMONTH")
public class ProjectReportMonthEntity implements BaseEntity {

    @Id
    private String id;
    private String bsdwid; //报送单位ID
    private String ym; //报送年月
    /**
     * reportProcess writes and matches the value "01" here.
     */
    private String spjg; //审批结果
    private String projectId; //项目id

    @Override
    @AssignID
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getBsdwid() {
        return bsdwid;
    }

    public void setBsdwid(String bsdwid) {
        this.bsdwid = bsdwid;
    }

    public String getYm() {
        return ym;
    }

    public void setYm(String ym) {
        this.ym = ym;
    }

    public String getSpjg() {
        return spjg;
    }

    public void setSpjg(String spjg) {
        this.spjg = spjg;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
