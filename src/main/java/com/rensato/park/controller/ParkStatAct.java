/*
 * Spring MVC controller under /parkStatAct that serves two statistics pages and five JSON
 * endpoints. Each data endpoint passes its id parameter straight to the matching ParkStatService
 * method and returns the result as the response body. There is no try/catch, so service exceptions
 * reach Spring's own handling rather than the AjaxUtils error reply used in the other controllers.
 */
package com.rensato.park.controller;

import com.rensato.park.service.ParkStatService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/parkStatAct")
public class ParkStatAct {

	@Autowired
	ParkStatService parkStatService;
	
	@RequestMapping("/compDataView")
	public String compDataView() {
		return "/park/stat/CompDataIndex";
	}
	
	@RequestMapping("/loadAmountGroupByStage")
	@ResponseBody
	public Object loadAmountGroupByStage(String id){
		return parkStatService.loadAmountGroupByStage(id);
	}
	
	@RequestMapping("/loadAmountGroupByXJXJ")
	@ResponseBody
	public Object loadAmountGroupByXJXJ(String id){
		return parkStatService.loadAmountGroupByXJXJ(id);
	}
	
	@RequestMapping("/loadAmountGroupByZJGJ")
	@ResponseBody
	public Object loadAmountGroupByZJGJ(String id){
		return parkStatService.loadAmountGroupByZJGJ(id);
	}
	
	@RequestMapping("/parkStatDataView")
	public String parkStatDataView() {
		return "/park/stat/ParkStatDataIndex";
	}
	
	@RequestMapping("/loadParkLJKFMJForYear")
	@ResponseBody
	public Object loadParkLJKFMJForYear(String id){
		return parkStatService.loadParkLJKFMJForYear(id);
	}
	
	@RequestMapping("/loadParkNDTRCZZJForYear")
	@ResponseBody
	public Object loadParkNDTRCZZJForYear(String id){
		return parkStatService.loadParkNDTRCZZJForYear(id);
	}
	
}
