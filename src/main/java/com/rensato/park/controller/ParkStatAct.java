package com.rensato.park.controller;

import com.rensato.park.service.ParkStatService;

import java.util.List;
import java.util.Map;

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
		// Nothing is caught here. Service exceptions propagate instead of becoming a JSON error as
		// in other controllers.
		List<Map> list=parkStatService.loadAmountGroupByStage(id);
		return list;
	}
	
	@RequestMapping("/loadAmountGroupByXJXJ")
	@ResponseBody
	public Object loadAmountGroupByXJXJ(String id){
		List<Map> list=parkStatService.loadAmountGroupByXJXJ(id);
		return list;
	}
	
	@RequestMapping("/loadAmountGroupByZJGJ")
	@ResponseBody
	public Object loadAmountGroupByZJGJ(String id){
		List<Map> list=parkStatService.loadAmountGroupByZJGJ(id);
		return list;
	}
	
	@RequestMapping("/parkStatDataView")
	public String ParkStatDataView() {
		return "/park/stat/ParkStatDataIndex";
	}
	
	/**
	 * These statistics endpoints work the same way: an optional id and the raw list serialized as
	 * the body.
	 */
	@RequestMapping("/loadParkLJKFMJForYear")
	@ResponseBody
	public Object loadParkLJKFMJForYear(String id){
		List<Map> list=parkStatService.loadParkLJKFMJForYear(id);
		return list;
	}
	
	@RequestMapping("/loadParkNDTRCZZJForYear")
	@ResponseBody
	public Object loadParkNDTRCZZJForYear(String id){
		List<Map> list=parkStatService.loadParkNDTRCZZJForYear(id);
		return list;
	}
	
}
