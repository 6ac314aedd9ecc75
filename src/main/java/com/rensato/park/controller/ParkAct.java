/*
 * Spring MVC controller under /parkAct that maps park pages to view names and serves assessment
 * data as JSON. The org index first asks ParkService for the current organisation's park id and
 * exposes it to its view as a request attribute. The assessment endpoint wraps the service's list,
 * or any exception it throws, through AjaxUtils.
 */
package com.rensato.park.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.park.service.ParkService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/parkAct")
public class ParkAct {

	@Autowired
	private ParkService parkService;

	@RequestMapping("/index")
	public String index() {
		return "/park/Index";
	}
	@RequestMapping("/adminIndex")
	public String adminIndex() {
		return "/park/parkMgr/IndexAdmin";
	}
	@RequestMapping("/orgIndex")
	public String orgIndex(HttpServletRequest request) {
		String myOrgParkId = parkService.getMyOrgParkId();
		// The IndexOrg view reads this value under the name myOrgParkId.
		request.setAttribute("myOrgParkId",myOrgParkId);
		return "/park/parkMgr/IndexOrg";
	}
	@RequestMapping("/extInfoEditView")
	public String extInfoEditView() {
		return "/park/parkMgr/ExtInfoEditView";
	}
	
	@RequestMapping("/assessmentIndexView")
	public String assessmentIndexView() {
		return "/park/report/assessmentIndexView";
	}
	
	@RequestMapping("/assessmentData")
	@ResponseBody
	public Object assessmentData(@RequestParam String year){
		try {
			List<Map> list = parkService.loadAssessmentData(year);
			// The list goes out as the data with a true flag. A thrown exception goes instead to
			// the one-argument renderJsonInfo below.
			return AjaxUtils.renderJsonInfo(true, null, list);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	
}
