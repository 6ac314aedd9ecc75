/*
 * Links users to an ability. A row in PF_USER_ABILITY_REL is inserted through EntityDao only when
 * a JdbcTemplate count finds no existing row for that ability and user.
 */
package com.rensato.platform.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.UserAbilityRelEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 用户能力服务
 * 
 *
 */
@Service("userAbilityService")
public class UserAbilityService {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private EntityDao entityDao ;
	/**
	 * 增加用户到能力中
	 * @param abilityId 能力节点
	 * @param  userIds 用户id
	 * @return
	 */
	public ResultData addUserToAbility(String abilityId, String[] userIds) {
		// Each user is handled separately. Repeated ids and pairs that are already linked add no
		// second row, and the result is always success.
		for(String userId:userIds){
			setUserAbilityRel(abilityId, userId);
		}
		return ResultData.SUCCESS();
	}
	/**
	 * 设置用户能力信息
	 * @param abilityId
	 * @param userId
	 */
	private void setUserAbilityRel(String abilityId, String userId) {
		Integer amount=jdbcTemplate.queryForObject("select count(1) as amount from PF_USER_ABILITY_REL where ABILITYID=? and USERID=?", Integer.class,new Object[]{abilityId,userId});
		// A null or zero count means the pair is absent, so a new relation entity is saved.
		if(amount==null || amount<=0){
			UserAbilityRelEntity rel=new UserAbilityRelEntity();
			rel.setAbilityId(abilityId);
			rel.setUserId(userId);
			entityDao.save(rel);
		}
		
	}
	
}
