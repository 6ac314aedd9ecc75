/*
 * Spring MVC controller under /projectAct for project pages and workflow actions. View handlers
 * copy projectId, and for the approval page processId as well, into request attributes before
 * returning a view name. The apply and report endpoints delegate to ProjectService and wrap its
 * result, or any exception, with AjaxUtils.renderJsonInfo, so the client always gets a JSON reply.
 * The two load endpoints return the service result unwrapped.
 */
package com.rensato.park.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.park.service.ProjectService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/projectAct")
public class ProjectAct {

	@Autowired
	private ProjectService projectService;

	@RequestMapping("/progressChartView")
	public String progressChartView(@RequestParam String projectId,HttpServletRequest request) {
		request.setAttribute("projectId", projectId);
		return "/park/project/progressChartView";
	}

	@RequestMapping("/projectCompView")
	public String projectCompView(@RequestParam String projectId,HttpServletRequest request) {
		request.setAttribute("projectId", projectId);
		return "/park/project/projectCompView";
	}
	
		@RequestMapping("/toReportView")
		public String toReportView(@RequestParam String projectId,Boolean editAble,HttpServletRequest request) {
			request.setAttribute("projectId", projectId);
			// editAble is optional, and a missing value is stored as false so the view never sees
			// null.
			request.setAttribute("editAble", editAble==null?false:editAble);
			return "/park/project/ToReportView";
		}
		
		@RequestMapping("/toApproveView")
		public String toApproveView(@RequestParam String processId,HttpServletRequest request) {
			// This page is reached by approval process id, so the project id is looked up from it,
			// and both ids are passed on to the view.
			String projectId = projectService.findProjectIdByApproveProcessId(processId);
			request.setAttribute("projectId", projectId);
			request.setAttribute("processId", processId);
			return "/park/project/ApproveView";
		}

		@RequestMapping("/applyForStorage")
		@ResponseBody
		public Object applyForStorage(@RequestParam String id){
			try {
				return AjaxUtils.renderJsonInfo(projectService.applyForStorage(id));
			} catch (Exception ex) {
				return AjaxUtils.renderJsonInfo(ex);
			}
		}
		
		@RequestMapping("/applyForSuspend")
		@ResponseBody
		public Object applyForSuspend(@RequestParam String opinion,@RequestParam String id){
			try {
				return AjaxUtils.renderJsonInfo(projectService.applyForSuspend(id,opinion));
			} catch (Exception ex) {
				return AjaxUtils.renderJsonInfo(ex);
			}
		}

		@RequestMapping("/applyForStop")
		@ResponseBody
		public Object applyForStop(@RequestParam String opinion,@RequestParam String id){
			try {
				return AjaxUtils.renderJsonInfo(projectService.applyForStop(id,opinion));
			} catch (Exception ex) {
				return AjaxUtils.renderJsonInfo(ex);
			}
		}
		
		@RequestMapping("/applyForRestore")
		@ResponseBody
		public Object applyForRestore(@RequestParam String opinion,@RequestParam String id){
			try {
				return AjaxUtils.renderJsonInfo(projectService.applyForRestore(id,opinion));
			} catch (Exception ex) {
				return AjaxUtils.renderJsonInfo(ex);
			}
		}

		@RequestMapping("/reportProcess")
		@ResponseBody
		public Object reportProcess(@RequestParam String reportDate,@RequestParam String projectId){
			try {
				// reportDate is passed on as the raw request string, with no parsing or checking
				// in this handler.
				return AjaxUtils.renderJsonInfo(projectService.reportProcess(reportDate,projectId));
			} catch (Exception ex) {
				return AjaxUtils.renderJsonInfo(ex);
			}
		}
		
		@RequestMapping("/loadTopBizProcessGroupByNodeName")
		@ResponseBody
		public Object loadTopBizProcessGroupByNodeName(@RequestParam String projectId){
				// No try/catch here, so an exception from the service is not turned into a JSON
				// error reply.
				return projectService.loadTopBizProcessGroupByNodeName(projectId);
		}
		@RequestMapping("/problemAnalysisView")
		public String problemAnalysisView(@RequestParam String projectId,HttpServletRequest request) {
			request.setAttribute("projectId", projectId);
			return "/park/project/problemAnalysisView";
		}
		@RequestMapping("/loadProblems")
		@ResponseBody
		public Object loadProblems(@RequestParam String projectId){
				// The /loadProblems route is served by loadBizProcessHasProblems, and its result
				// is returned unwrapped as the body.
				return projectService.loadBizProcessHasProblems(projectId);
		}
}
