/*
 * Handles project requests that go through ApprovalService. Storage, suspend, stop and restore
 * requests check the project's xmsqzt and start an approval at node xq, and most then set a state
 * flag on the project. Monthly reports are checked for duplicates, saved to DM_PROJECT_REPORTMONTH
 * and approved with the new report id as item id. The service also reads progress rows, maps an
 * approval step back to its project, and marks a month's extension-table rows with sxzt 2.
 */
package com.rensato.park.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.utils.ResultData;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.service.FormDataService;
import com.rensato.park.model.ApprovalMainEntity;
import com.rensato.park.model.ProjectBizProcessEntity;
import com.rensato.park.model.ProjectEntity;
import com.rensato.park.model.ProjectReportMonthEntity;
import com.rensato.platform.support.security.UserUtils;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("projectService")
public class ProjectService {
    @Autowired
    private EntityDao entityDao;

    @Autowired
    private ApprovalService approvalService;

    @Autowired
    private FormDataService formDataService;

    /**
     * Ten extension tables keyed by ym and projectid. Each name is concatenated into the update in
     * switchExtInfoToActive, so only these fixed names reach that SQL.
     */
    private static String[] extInfoTableName={"DM_PROJECT_ATSTART","DM_PROJECT_ATCONTRACTED","DM_PROJECT_ATNEGOTIATE","DM_PROJECT_ATBUILDING",
    "DM_PROJECT_PRODUCTION","DM_PROJECT_PROMOTION","DM_PROJECT_BIZPROCESS","DM_PROJECT_LANDEXPROPRIATION","DM_PROJECT_PUTINTOOPERATION","DM_PROJECT_PUTINTOOPERATION_PREYEAR"};
    /**
     * 申请入库
     * */
    public ResultData applyForStorage(String id){
        ProjectEntity project = findById(id);
        if(project!=null){
            // A null state or 3 allows a new request; any other value, such as the 1 set below
            // while a request is pending, is refused.
            if(project.getXmsqzt()==null||project.getXmsqzt()==3){
                /**
                 * 创建审批事务*/
                approvalService.start(ApprovalService.FLOWNODE_XQ,"APPLY_FOR_STORAGE","入库申请："+project.getXmmc(),id,null, UserUtils.getCurrendUser().getId(),UserUtils.getBureauOrg().getId(),"提交审核",null);
                // The approval is created before the flag is written, and only id and xmsqzt are
                // set on the update entity.
                ProjectEntity change = new ProjectEntity();
                change.setId(id);
                change.setXmsqzt(1);
                entityDao.updateSelectiveById(change);
                return ResultData.SUCCESS();
            }else{
                return ResultData.FAILURE("不能重复提交入库申请");
            }
        }else{
            return ResultData.FAILURE("该项目不存在");
        }
    }

    public ProjectEntity findById(String id){
        return entityDao.selectById(ProjectEntity.class,id);
    }
    /**
     * For REPORT_FOR_MONTH the item id is a report row id, so the project id comes from that row;
     * for other event types the item id is the project id itself.
     */
    public String findProjectIdByApproveProcessId(String processId){
        ApprovalMainEntity approvalMain = approvalService.findApproveMainByProcessId(processId);
        if(approvalMain.getEventType().equals("REPORT_FOR_MONTH")){
            ProjectReportMonthEntity rep = entityDao.selectById(ProjectReportMonthEntity.class,approvalMain.getItemId());
            return rep.getProjectId();
        }else {
            return approvalMain.getItemId();
        }
    };


    /**
     * 申请中止
     * */
    public ResultData applyForSuspend(String id,String opinion){
        ProjectEntity project = findById(id);
        if(project!=null){
            // Integer.valueOf(2).equals treats a null state as not 2, so only xmsqzt 2 passes.
            if(Integer.valueOf(2).equals(project.getXmsqzt())){
                /**
                 * 创建审批事务*/
                approvalService.start(ApprovalService.FLOWNODE_XQ,"APPLY_FOR_SUSPEND","中止申请："+project.getXmmc(),id,null, UserUtils.getCurrendUser().getId(),UserUtils.getBureauOrg().getId(),opinion,null);
                ProjectEntity change = new ProjectEntity();
                change.setId(id);
                change.setXmzzzt(1);
                entityDao.updateSelectiveById(change);
                return ResultData.SUCCESS();
            }else{
                return ResultData.FAILURE("不能重复提交中止申请");
            }
        }else{
            return ResultData.FAILURE("该项目不存在");
        }
    }

    /**
     * 申请终止
     * */
    public ResultData applyForStop(String id,String opinion){
        ProjectEntity project = findById(id);
        if(project!=null){
            if(Integer.valueOf(2).equals(project.getXmsqzt())){
                /**
                 * 创建审批事务*/
                approvalService.start(ApprovalService.FLOWNODE_XQ,"APPLY_FOR_STOP","终止申请："+project.getXmmc(),id,null, UserUtils.getCurrendUser().getId(),UserUtils.getBureauOrg().getId(),opinion,null);
                ProjectEntity change = new ProjectEntity();
                change.setId(id);
                change.setXmstopState(1);
                entityDao.updateSelectiveById(change);
                return ResultData.SUCCESS();
            }else{
                return ResultData.FAILURE("不能重复提交终止申请");
            }
        }else{
            return ResultData.FAILURE("该项目不存在");
        }
    }


    /**
     * 申请恢复
     * */
    public ResultData applyForRestore(String id,String opinion){
        ProjectEntity project = findById(id);
        if(project!=null){
            // Same check as for suspend and stop, but this request writes no project flag.
            if(Integer.valueOf(2).equals(project.getXmsqzt())){
                /**
                 * 创建审批事务*/
                approvalService.start(ApprovalService.FLOWNODE_XQ,"APPLY_FOR_RESTORE","恢复申请："+project.getXmmc(),id,null, UserUtils.getCurrendUser().getId(),UserUtils.getBureauOrg().getId(), opinion,null);
                return ResultData.SUCCESS();
            }else{
                return ResultData.FAILURE("不能重复提交恢复申请");
            }
        }else{
            return ResultData.FAILURE("该项目不存在");
        }
    }



    /**
     * 项目月报*/
    public ResultData reportProcess(String reportDate, final String projectId) {
        final String bureauid = UserUtils.getBureauOrg().getId();
        ProjectReportMonthEntity rep = new ProjectReportMonthEntity();
        rep.setBsdwid(bureauid);
        rep.setYm(reportDate);
        rep.setSpjg("01");
        rep.setProjectId(projectId);
        // Counts reports that match this bureau, month, project and spjg "01". A second report for
        // the same month from the same bureau is refused while the earlier row still has spjg
        // "01".
        long cnt = entityDao.selectCountByTemplate(rep);
        if(cnt>0){
            return ResultData.FAILURE("你已提交" + reportDate + "的月报，请等待审核结果");
        }
        final ProjectEntity project = findById(projectId);
        // Saved through FormDataService so the generated ID can be read back and used as the
        // approval item id.
        final FormFieldDataMap savedReport = formDataService.save("DM_PROJECT_REPORTMONTH", new HashMap<String, Object>() {{
            put("bsdwid", bureauid);
            put("ym", reportDate);
            put("spjg", "01");
            put("projectid", projectId);
        }});
        // An ENTERPRISE bureau starts at qy with the project's dataOrgId as the fixed handler org.
        // Any other org type starts at xq, and ApprovalService chooses the handler.
        String startFlowNode = UserUtils.getBureauOrg().getOrgType().equals("ENTERPRISE")?ApprovalService.FLOWNODE_QY:ApprovalService.FLOWNODE_XQ;
        String handlerOrg = (startFlowNode.equals(ApprovalService.FLOWNODE_QY))?project.getDataOrgId():null;
        approvalService.start(startFlowNode,"REPORT_FOR_MONTH",reportDate+"月报："+project.getXmmc(),savedReport.getStrValue("ID"),null, UserUtils.getCurrendUser().getId(),UserUtils.getBureauOrg().getId(),"提交审核",handlerOrg);
        return ResultData.SUCCESS();
    }

    /**
     * Both progress loaders pass only projectId to a named query and return
     * ProjectBizProcessEntity rows.
     */
    public List<ProjectBizProcessEntity> loadTopBizProcessGroupByNodeName(final String projectId){
        return  entityDao.select(ProjectBizProcessEntity.class,new HashMap<String,Object>(){{put("projectId",projectId);}},"park.project.bizProcess.selectTopBizProcessGroupByNodeName");
    }

    public List<ProjectBizProcessEntity> loadBizProcessHasProblems(final String projectId){
        return  entityDao.select(ProjectBizProcessEntity.class,new HashMap<String,Object>(){{put("projectId",projectId);}},"park.project.bizProcess.selectBizProcessHasProblems");
    }

    public void switchExtInfoToActive(String ym, String projectid, String reportMonthId) {
        for(String tableName:extInfoTableName){
            // ym and projectid are bound as parameters; one UPDATE runs per table, ten in all.
            entityDao.executeUpdateBySql("update "+tableName+" set sxzt=2 where ym=? and projectid=? ",ym,projectid);
        }
    }
}
