/*
 * Reads park data through named SQL queries on ParkEntity, both for the current user's bureau and
 * for yearly assessment.
 */
package com.rensato.park.service;

import com.rensato.core.db.EntityDao;
import com.rensato.park.model.ParkEntity;
import com.rensato.platform.support.security.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("parkService")
public class ParkService {

    @Autowired
    private EntityDao entityDao;

    public  String getMyOrgParkId(){
        // The bureau org of the logged-in user is mapped to its park id by the selectParkIdByOrgId
        // query.
        String orgId =UserUtils.getBureauOrg().getId();
        return entityDao.selectForStr(ParkEntity.class,orgId,"park.park.selectParkIdByOrgId");
    }

    public List<Map> loadAssessmentData(final String year){
        List<Map> tasks = entityDao.selectListMap(ParkEntity.class, new HashMap<String, Object>() {{
            put("year", year);
        }}, "park.park.selectAssessmentTaskData");
        // Runs one extra query per task: each task row's KHXQ value is the dataOrgId for its
        // detail rows, which are attached under the key "data". With no tasks, only the first
        // query runs.
        for(final Map task:tasks){
            List<Map> list = entityDao.selectListMap(ParkEntity.class, new HashMap<String, Object>() {{
                put("year", year);
                put("dataOrgId", task.get("KHXQ"));
            }}, "park.park.selectAssessmentData");
            task.put("data", list);
        }
        return tasks;
    }
}
