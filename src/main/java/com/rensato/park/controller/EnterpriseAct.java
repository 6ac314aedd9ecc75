/*
 * Spring MVC controller under /enterpriseAct that serves the project view page and binds projects
 * to an enterprise. The binding result, or any exception, is returned as JSON through AjaxUtils.
 */
package com.rensato.park.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.park.service.EnterpriseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/enterpriseAct")
public class EnterpriseAct {

	@Autowired
	private EnterpriseService enterpriseService;
	
	@RequestMapping("/viewProjects")
	public String viewProjects() {
		return "/park/enterprise/ViewProjects";
	}

	@RequestMapping("/bindProjects")
	@ResponseBody
	public Object bindProjects(@RequestParam String ids,@RequestParam String entid) {
		try {
			// ids is split on commas, so "p1,p2" reaches the service as two project ids, together
			// with the enterprise id entid.
			return AjaxUtils.renderJsonInfo(enterpriseService.bindProjects(ids.split(","),entid));
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
}
