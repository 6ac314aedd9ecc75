/*
 * Returns aggregated park statistics as lists of row maps. Each method passes a single id
 * parameter to a different named query under park.parkStat and returns the rows unchanged.
 */
package com.rensato.park.service;

import com.rensato.core.db.EntityDao;
import com.rensato.park.model.ParkStatEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("parkStatService")
public class ParkStatService {
    /**
     * Public, unlike the private DAO fields in the other services, so it can be set directly.
     */
    @Autowired
    public EntityDao entityDao;

    /**
     * The raw HashMap carries only the key "id", the same single parameter every method here
     * sends; the query name alone selects the statistic.
     */
    public List<Map> loadAmountGroupByStage(final String id){
        return entityDao.selectListMap(ParkStatEntity.class, new HashMap(){{put("id",id);}},"park.parkStat.selectAmountGroupByStage");
    }

    public List<Map> loadAmountGroupByXJXJ(final String id){
        return entityDao.selectListMap(ParkStatEntity.class, new HashMap(){{put("id",id);}},"park.parkStat.selectAmountGroupByXJXJ");
    }
    public List<Map> loadAmountGroupByZJGJ(final String id){
        return entityDao.selectListMap(ParkStatEntity.class, new HashMap(){{put("id",id);}},"park.parkStat.selectAmountGroupByZJGJ");
    }
    public List<Map> loadParkLJKFMJForYear(final String id){
        return entityDao.selectListMap(ParkStatEntity.class, new HashMap(){{put("id",id);}},"park.parkStat.selectParkLJKFMJForYear");
    }
    public List<Map> loadParkNDTRCZZJForYear(final String id){
        return entityDao.selectListMap(ParkStatEntity.class, new HashMap(){{put("id",id);}},"park.parkStat.selectParkNDTRCZZJForYear");
    }
}
