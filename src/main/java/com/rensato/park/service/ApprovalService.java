/*
 * Runs a multi-step approval: each approval is a row in DM_APPROVAL_MAIN, and each step is a row
 * in DM_APPROVAL_PROCESS, both written through FormDataService. start records the instance, an
 * opening step that is already handled, and one pending step. next is then called for a step and
 * either appends the following pending step or closes the instance. The next handler comes first
 * from an org's node configuration, then from that org's DATA_AUDIT_ORG attribute. Closing sets
 * result to 1 or 2 and hands off to a Spring bean named after the event type.
 */
package com.rensato.park.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.utils.SpringContextHolder;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.service.FormDataService;
import com.rensato.park.eventType.EventTypeBase;
import com.rensato.park.model.ApprovalMainEntity;
import com.rensato.park.model.ApprovalNodeConfigEntity;
import com.rensato.park.model.ApprovalProcessEntity;
import com.rensato.platform.model.OrgExtAttrEntity;
import com.rensato.platform.service.OrgService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("approvalService")
public class ApprovalService {
    private static final String APPROVALMAIN_TABLE = "DM_APPROVAL_MAIN";
    private static final String APPROVALPROCESS_TABLE = "DM_APPROVAL_PROCESS";

    /*企业重点服务员*/
    public static final String FLOWNODE_QY="qy";
    /*管理部门重点服务员*/
    public static final String FLOWNODE_XQ="xq";
    /*数据专员*/
    public static final String FLOWNODE_SJ="sj";
    /*区领导*/
    public static final String FLOWNODE_YQ="yq";
    /*流程终点*/
    public static final String FLOWNODE_END="end";

    /**
     * Successor of each flow node: qy and yq both lead to xq, and end has no successor.
     */
    public static final Map<String,String> NEXT_FLOWNODE = new HashMap<String,String>(){
        {
            put(FLOWNODE_QY,FLOWNODE_XQ);
            put(FLOWNODE_YQ,FLOWNODE_XQ);
            put(FLOWNODE_XQ,FLOWNODE_SJ);
            put(FLOWNODE_SJ,FLOWNODE_END);
        }
    };

    @Autowired
    private EntityDao entityDao;
    @Autowired
    private FormDataService formDataService;
    @Autowired
    private OrgService orgService;

    /**
     * 启动请求
     * @param startNode 起始节点
     * @param eventType 业务事件名称
     * @param title 审批title
     * @param itemId 业务id
     * @param approveData 业务有关补充数据
     * @param sqr 申请人id
     * @param sqdw 申请单位
     * @param opinion 申请意见
     * @param handlerOrg 指定的审核机构
     * */
    public void start(String startNode,String eventType, String title, final String itemId, final String approveData, final String sqr, final String sqdw,String opinion,String handlerOrg){
        //创建审批实例
        FormFieldDataMap mainData = formDataService.save(APPROVALMAIN_TABLE, new HashMap<String, Object>() {{
            put("title", title);
            put("eventType", eventType);
            put("itemId", itemId);
            // Stays 0 while the approval is open; next sets 1 for approval or 2 for rejection.
            put("result", 0);
            put("approveData", approveData);
            put("sqr", sqr);
            put("sqdw", sqdw);
        }});

        //保存审批申请环节
        formDataService.save(APPROVALPROCESS_TABLE, new HashMap<String, Object>() {{
            // The step is keyed to the ID the main row received on save, so the main row must be
            // saved first.
            put("APPROVALID", mainData.getStrValue("ID"));
            // The opening step is stored as already handled, with RESULT "01" and the applicant as
            // handler.
            put("HANDLESTATUS", 1);
            put("NODEID", startNode);
            put("PRENODEID", null);
            put("RESULT", "01");
            put("HANDLER", sqr);
            put("OPINION",opinion);
            put("HANDLERORG",sqdw);
        }});

        /**
         * 指定机构审核时
         * 直接保存由该机构处理的环节 */
        if(handlerOrg!=null){
            // With an explicit handler org the pending step has no HANDLERNODEID; the org alone
            // routes it.
            Map process = new HashMap<String, Object>() {{
                put("APPROVALID", mainData.getStrValue("ID"));
                put("HANDLESTATUS", 0);
                put("PRENODEID", startNode);
                put("HANDLERORG",handlerOrg);
            }};
            formDataService.save(APPROVALPROCESS_TABLE, process);
        }else{

            /**
             * 未指定机构审核时
             * 1、查找下一流程节点 */
            String nextNodeId = findOrgNextNodeId(sqdw, null);
            /**
             * 2、找到下一流程节点 说明开始流程节点不是“发起节点”（可能是发起节点以后的节点），因此要再找一级 ！*/
            if (nextNodeId!=null) {
                // Example: if the config for sqdw yields node A for a null current node and node B
                // after A, the pending step gets B. If nothing follows A, this lookup returns null
                // and step 3 takes over.
                nextNodeId = findOrgNextNodeId(sqdw, nextNodeId);
            }
            /**
             * 3、未找到下一流程节点 ，需要找操作部门，而且操作部门可以是自己*/
            String nextOrgId = null;
            if (nextNodeId == null) {
                // If the audit org is missing too, the pending step is saved with both HANDLERORG
                // and HANDLERNODEID null.
                nextOrgId = findNextHandlerOrg(sqdw);
                if (nextOrgId != null) {
                    nextNodeId = findOrgNextNodeId(nextOrgId, null);
                }
            }
            /**
             * 保存流程节点*/
            Map process = new HashMap<String, Object>() {{
                put("APPROVALID", mainData.getStrValue("ID"));
                put("HANDLESTATUS", 0);
                put("PRENODEID", startNode);
            }};

            // HANDLERORG stays null when a node was found in sqdw's own config.
            process.put("HANDLERORG", nextOrgId);
            process.put("HANDLERNODEID", nextNodeId);
            formDataService.save(APPROVALPROCESS_TABLE, process);
        }

    }

    /**
     * Queries the node config with orgId and currentNodeId, where a null currentNodeId asks for
     * the org's first node. Returns the matched config row's id or null; that id is stored as
     * HANDLERNODEID and later passed back as currentNodeId.
     */
    private String findOrgNextNodeId(String orgId,String currentNodeId){
        ApprovalNodeConfigEntity node = entityDao.selectOne(ApprovalNodeConfigEntity.class, new HashMap<String, Object>() {{
            put("orgId", orgId);
            put("currentNodeId",currentNodeId);
        }}, "park.project.approvalNodeConfig.selectNextNode");
        if (node!=null) return node.getId();
        return null;
    }
    /**
     * Returns the org's DATA_AUDIT_ORG extension attribute, or null when sqdw is null or the
     * attribute row is absent.
     */
    private String findNextHandlerOrg(String sqdw) {
        if(sqdw!=null){
            OrgExtAttrEntity orgExt = orgService.loadOneOrgExtAttr(sqdw, "DATA_AUDIT_ORG");
            if(orgExt!=null) return orgExt.getAttrVal();
            return null;
        }
        return null;
    }

    public ApprovalMainEntity findApproveMainByProcessId(String processId){
        return entityDao.selectOne(ApprovalMainEntity.class,processId,"park.project.approvalMain.selectByProcessId");
    }

    /**
     * Advances the approval from step id. First it asks sqdw's config for the node after this
     * step's HANDLERNODEID, then falls back to sqdw's audit org and that org's first node. The
     * approval ends only when no audit org exists. result must be non-null because equals is
     * called on it, and "01" counts as approval.
     */
    public void next(String id,String result, String opinion, String sqdw) {
        /**
         * P1.当前流程*/
        final ApprovalProcessEntity approvalProcess = entityDao.selectById(ApprovalProcessEntity.class,id);
        /**
         * P2.审批实例*/
        final ApprovalMainEntity approvalMainEntity =  entityDao.selectById(ApprovalMainEntity.class,approvalProcess.getApprovalId());
        /**
         * 判定是否已最后节点*/
        boolean toEnd=false;
        String nextNodeId;
        nextNodeId = findOrgNextNodeId(sqdw, approvalProcess.getHandlerNodeId());
        String nextOrgId = null;
        if(nextNodeId==null){
            nextOrgId = findNextHandlerOrg(sqdw);
            if(nextOrgId==null){
                toEnd = true;
            }else{
                nextNodeId = findOrgNextNodeId(nextOrgId, null);
            }
        }
        if (toEnd) {
            final boolean success = result.equals("01");
            formDataService.update(APPROVALMAIN_TABLE,new HashMap<String,Object>(){{
                put("id",approvalProcess.getApprovalId());
                put("result",success?1:2);
                put("RESULTDESC",opinion);
            }});

            if (success) {
                endForSuccess(approvalMainEntity,approvalProcess);
            } else {
                endForFail(approvalMainEntity,approvalProcess);
            }

        } else {
            // The new pending step records the current step's HANDLERNODEID as PRENODEID, which
            // chains the steps in order.
            Map process = new HashMap<String, Object>() {{
                put("APPROVALID", approvalMainEntity.getId());
                put("HANDLESTATUS", 0);
                put("PRENODEID", approvalProcess.getHandlerNodeId());
            }};
            process.put("HANDLERORG", nextOrgId);
            process.put("HANDLERNODEID", nextNodeId);
            formDataService.save(APPROVALPROCESS_TABLE, process);
        }
    }




    private void endForFail(ApprovalMainEntity approvalMainEntity,ApprovalProcessEntity approvalProcess) {
        // The bean name is the event type plus "Server", e.g. APPLY_FOR_STOP resolves to
        // APPLY_FOR_STOPServer. The hand-off is skipped if the lookup gives null.
        EventTypeBase eventType = SpringContextHolder.getBean(approvalMainEntity.getEventType()+"Server");
        if(eventType!=null){
            eventType.dealForFail(approvalMainEntity,approvalProcess);
        }
    }

    /**
     * Same bean lookup as endForFail, but calls dealForSucess instead.
     */
    private void endForSuccess(ApprovalMainEntity approvalMainEntity,ApprovalProcessEntity approvalProcess) {
        EventTypeBase eventType = SpringContextHolder.getBean(approvalMainEntity.getEventType()+"Server");
        if(eventType!=null){
            eventType.dealForSucess(approvalMainEntity,approvalProcess);
        }
    }
}
