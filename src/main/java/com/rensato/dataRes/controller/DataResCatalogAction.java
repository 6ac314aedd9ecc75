/*
 * Web endpoint under /dataResCatalogAct that passes a data set id to DataResCatalogService and
 * writes the service's result as the response body.
 */
package com.rensato.dataRes.controller;

import com.rensato.dataRes.service.DataResCatalogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dataResCatalogAct")
public class DataResCatalogAction {

    @Autowired
    private DataResCatalogService dataResCatalogService;

    @RequestMapping("/loadDataSetCatalogRelBySetId")
    @ResponseBody
    public Object loadDataSetCatalogRelBySetId(String dataSetId) {
        return dataResCatalogService.loadDataSetCatalogRelBySetId(dataSetId);
    }
}
