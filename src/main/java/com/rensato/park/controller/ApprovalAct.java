/*
 * Spring MVC controller under /approvalAct. Its /flowDefView handler returns the flow definition
 * page's view name without reading the request.
 */
package com.rensato.park.controller;

import com.rensato.park.service.ApprovalService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/approvalAct")
public class ApprovalAct {

	@Autowired
	ApprovalService approvalService;

	@RequestMapping("/flowDefView")
	public String flowDefView() {
		return "/park/approve/FlowDef";
	}
}
