/*
 * Assigns an entid to a set of projects by updating their DM_PROJECT_INFO rows one at a time.
 */
package com.rensato.park.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.utils.ResultData;
import com.rensato.park.model.ProjectEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("enterpriseServicev")
public class EnterpriseService {
    @Autowired
    private EntityDao entityDao;

    public ResultData bindProjects(String[] ids,String entid){
        ProjectEntity project = null;
        for(String id:ids){
            // A fresh entity per id holds only id and entid. An empty array skips the loop and
            // still returns SUCCESS.
            project = new ProjectEntity();
            project.setId(id);
            project.setEntid(entid);
            entityDao.updateSelectiveById(project);
        }
        return ResultData.SUCCESS();
    }
}
