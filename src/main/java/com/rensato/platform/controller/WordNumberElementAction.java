/*
 * Spring MVC controller whose requests fall under the /wordNumberElementAct path prefix, with a
 * WordNumberService supplied by Spring.
 */
package com.rensaTo.platform.controller;

import com.rensato.platform.service.WordNumberService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/wordNumberElementAct")
public class WordNumberElementAction {
	
	/**
	 * Spring fills this field by injection when it creates the controller bean, so it is never set
	 * in code.
	 */
	@Autowired
	private WordNumberService wordNumberService;
	
}
