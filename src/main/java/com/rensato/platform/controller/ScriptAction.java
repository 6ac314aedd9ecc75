/*
 * Controller that passes the submitted script text to ScriptService and returns the evaluated
 * value as the data of a success ResultData, or the caught exception as JSON.
 */
package com.rensato.platform.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.service.ScriptService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/scriptAction")
public class ScriptAction {
	
	@Autowired
	private ScriptService scriptService;
	
	@RequestMapping("/parseGroovyScript")
	@ResponseBody
	public Object parseGroovyScript(String script){
		try {
			Object value = this.scriptService.parseGroovyScript(script);
			ResultData result = ResultData.SUCCESS();
			// Whatever the service returns, of any type, becomes the data field, so a null result
			// is still reported as success, just with no data.
			result.setData(value);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

}
