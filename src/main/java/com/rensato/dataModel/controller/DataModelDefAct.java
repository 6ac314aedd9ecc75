/*
 * Handles web requests for data model definitions under /dataModelDefAct: page views, paged
 * queries, lookups, saving, three kinds of deletion, buildToPhy, export and import. Each action
 * delegates to DataModelDefService. Writing actions catch any exception and return it through
 * AjaxUtils, and save, the deletions and buildToPhy are guarded by Shiro permissions. The two
 * template views collect prefixed request parameters for each data model code and hand them to the
 * page as JSON.
 */
package com.rensato.dataModel.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.JsonUtils;
import com.rensato.core.utils.PageUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.service.DataModelDefService;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/dataModelDefAct")
public class DataModelDefAct {

    static Logger logger = LoggerFactory.getLogger(DataModelDefAct.class);

    @Autowired
    private DataModelDefService dataModelDefService;

    /*------------------------uiview----------------------------*/
    @RequestMapping("/indexView")
    public String indexView() {
        return "/dataModel/dataModelDef/Index";
    }

    @RequestMapping("/editView")
    public String editView() {
        return "/dataModel/dataModelDef/Edit";
    }

    @RequestMapping("/editTpl")
    public String editTpl(String dms,HttpServletRequest request) {
        // dms is required; each comma-separated code selects the request parameters named
        // code_xxx.
        String[] dataModelCodes = dms.split(",");//用逗号隔开dms
        Map<String, Object> dmParams = new HashMap<>();
        for (String dataModelCode : dataModelCodes) {
            // The parameter names are enumerated afresh for each code because an Enumeration can
            // be walked only once.
            Enumeration<String> paramNames = request.getParameterNames();
            String prefix = dataModelCode + "_";
            Map<String, String> params = new HashMap<>();
            while (paramNames.hasMoreElements()) {
                String paramName = paramNames.nextElement();
                if (paramName.startsWith(prefix)) {
                    // The prefix is stripped and only the first value of a repeated parameter is
                    // kept; e.g. dms=user,order with user_id=5 gives {USER:{id:5}, ORDER:{}}.
                    params.put(paramName.substring(prefix.length()), request.getParameter(paramName));
                }
            }
            // Prefix matching is case-sensitive while the key is upper-cased, so two codes
            // differing only in case share one key, the later replacing the earlier.
            dmParams.put(dataModelCode.toUpperCase(), params);
        }
        // The JSON string reaches the view as the dmParams request attribute.
        request.setAttribute("dmParams",JsonUtils.converJsonStr(dmParams,null));
        return "/dataModel/form/tpl/Index";
    }

    /**
     * Collects parameters exactly as editTpl does and differs only in the view it returns.
     */
    @RequestMapping("/viewTpl")
    public String viewTpl(String dms,HttpServletRequest request) {
        String[] dataModelCodes = dms.split(",");//用逗号隔开dms
        Map<String, Object> dmParams = new HashMap<>();
        for (String dataModelCode : dataModelCodes) {
            Enumeration<String> paramNames = request.getParameterNames();
            String prefix = dataModelCode + "_";
            Map<String, String> params = new HashMap<>();
            while (paramNames.hasMoreElements()) {
                String paramName = paramNames.nextElement();
                if (paramName.startsWith(prefix)) {
                    params.put(paramName.substring(prefix.length()), request.getParameter(paramName));
                }
            }
            dmParams.put(dataModelCode.toUpperCase(), params);
        }
        request.setAttribute("dmParams",JsonUtils.converJsonStr(dmParams,null));
        return "/dataModel/form/tpl/ViewIndex";
    }

    /*------------------------页面分页查询 数据----------------------------*/
    @RequestMapping("/queryDefs")
    @ResponseBody
    public Object queryDefs(String dataModelGroupCode) {
        // Paging and sorting come from the current request through PageUtils, and the list is
        // wrapped into the paged response shape.
        List<DataModelDefEntity> list = dataModelDefService.queryDefs(PageUtils.getPageRequestInfo(), dataModelGroupCode);
        return PageUtils.getPageResultInfo(list);
    }

    @RequestMapping("/findById")
    @ResponseBody
    public DataModelDefEntity findById(String id) {
        return dataModelDefService.findById(id);
    }


    @RequestMapping("/save")
    @RequiresPermissions(value = {"DATAMODEL_DEF_ADD", "DATAMODEL_DEF_MOD"}, logical = Logical.OR)
    @ResponseBody
    public Object save(DataModelDefEntity entity) {
        try {
            dataModelDefService.save(entity);
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    @RequestMapping("/delDefs")
    @RequiresPermissions("DATAMODEL_DEF_DEL")
    @ResponseBody
    public Object delDefs(String ids) {
        try {
            // ids is comma-separated; a missing ids fails inside the try and comes back as an
            // error result.
            dataModelDefService.delDefs(ids.split(","));
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    @RequestMapping("/delDefInfos")
    @RequiresPermissions("DATAMODEL_DEF_DEL")
    @ResponseBody
    public Object delDefInfos(String ids) {
        try {
            // delDefs, delDefInfos and delPhyInfos share the same delete permission and differ
            // only in the service method they call.
            dataModelDefService.delDefInfos(ids.split(","));
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            return AjaxUtils.renderJsonInfo(ex);
        }
    }


    @RequestMapping("/delPhyInfos")
    @RequiresPermissions("DATAMODEL_DEF_DEL")
    @ResponseBody
    public Object delPhyInfos(String ids) {
        try {
            dataModelDefService.delPhyInfos(ids.split(","));
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    @RequestMapping("/buildToPhy")
    @RequiresPermissions("DATAMODEL_DEF_BUILD")
    @ResponseBody
    public Object buildToPhy(String id) {
        try {
            dataModelDefService.buildToPhy(id);
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    @RequestMapping("/findStrutsByCode")
    @ResponseBody
    public DataModelDefEntity findStrutsByCode(String code) {
        return dataModelDefService.findStrutsByCode(code);
    }

    @RequestMapping(value = "/export")
    @ResponseBody
    public void export(String ids) throws IOException {
        // The handler returns nothing itself; any output is left to the service.
        dataModelDefService.export(ids);
    }

    @RequestMapping(value = "/import")
    @ResponseBody
    public void importData(@RequestParam("filedata") MultipartFile filedata, String dataModelGroupCode) throws IOException {
        try {
            dataModelDefService.importData(filedata, dataModelGroupCode);
            // The outcome is written as an HTML reply carrying a success flag and, on failure, the
            // exception message.
            AjaxUtils.writeHtmlInfo(true, null, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            AjaxUtils.writeHtmlInfo(false, ex.getMessage(), null, null);
        }
    }
}
