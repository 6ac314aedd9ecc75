/*
 * Spring MVC controller whose /projectSearchAct/compQuery route returns the CompQuery view name
 * and does no other work.
 */
package com.rensato.park.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/projectSearchAct")
public class ProjectSearchAct {

	@RequestMapping("/compQuery")
	public String compQuery() {
		return "/park/search/CompQuery";
	}
}
