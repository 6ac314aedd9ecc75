/*
 * Web controller under /dataSetAct. /index returns the view name for the data set page.
 * /saveDataSetCatalogRel passes a data set id and an ids string to DataSetService and reports the
 * outcome as JSON.
 */
package com.rensato.dataRes.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.dataRes.service.DataSetService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dataSetAct")
public class DataSetAction {

	@Autowired
	private DataSetService dataSetService;
	
	@RequestMapping("/index")
	public String indexView() {
		return "/dataRes/dataSet/Index";
	}

	@RequestMapping("/saveDataSetCatalogRel")
	@ResponseBody
	public Object saveDataSetCatalogRel(String dataSetId, String ids) {
		// Catching Exception turns a failure into a rendered JSON reply built from the exception
		// instead of letting it propagate to the framework.
		try {
			dataSetService.saveDataSetCatalogRel(dataSetId, ids);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
}
