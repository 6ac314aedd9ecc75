/*
 * Controller under /userAbilityAct that renders the ability index page and assigns users to an
 * ability through UserAbilityService. The assignment requires the USER_MGR_MOD permission, and its
 * outcome, or any exception, is returned as JSON.
 */
package com.rensato.platform.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.service.UserAbilityService;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/userAbilityAct")
public class UserAbilityAct {
    @Autowired
    private UserAbilityService userAbilityService;

    @RequestMapping("/indexView")
    public String indexView(){
        return "/platform/user/abilityIndex";
    }
    @RequestMapping("/addUserToAbility")
    @RequiresPermissions("USER_MGR_MOD")
    @ResponseBody
    public Object addUserToAbility(@RequestParam String abilityId, @RequestParam String userIds) {
        try {
            // For example, userIds "u1,u2" becomes ["u1","u2"]. The service's ResultData is then
            // returned unchanged.
            ResultData rd = userAbilityService.addUserToAbility(abilityId,userIds.split(","));
            return AjaxUtils.renderJsonInfo(rd);
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }
}
