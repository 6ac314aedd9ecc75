/*
 * Manages basic users through EntityDao with BasicUserCache in front. findById and findByLoginName
 * read the cache first; on a miss they load from the database and cache the result. saveUser
 * hashes passwords and refreshes the cache, and delUser deletes rows and evicts entries. Role
 * links are RoleUserEntity rows added, removed or queried per comma-separated id list.
 * initLoginUser fills a user's role keys and permission codes for the session.
 */
package com.rensaTo.platform.user;

import com.rensaTo.core.dao.EntityDao;
import com.rensaTo.core.dao.GridFilterBean;
import com.rensaTo.core.dao.PageRequestInfo;
import com.rensaTo.platform.optAuth.OptAuthEntity;
import com.rensaTo.platform.role.RoleEntity;
import com.rensaTo.platform.role.ext.RoleUserEntity;
import com.rensaTo.platform.utils.ResultData;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.DigestUtils;

@Service("basicUserService")
public class BasicUserService {
	Logger logger = LoggerFactory.getLogger(BasicUserService.class);
	@Autowired
	private MessageSource messageSource;
	@Autowired
	private EntityDao entityDao;
	
	@Autowired
	private BasicUserCache basicUserCache;

	public BasicUserEntity findByLoginName(String loginName) {
		BasicUserEntity user = basicUserCache.findByLoginName(loginName);
		if( user == null){
			// A database hit is cached under both keys. A null result is not cached, so an unknown
			// login name reaches the database on every call.
			user = (BasicUserEntity)entityDao.selectOne(BasicUserEntity.class, loginName, "selectByLoginName");
			if(user != null){
				basicUserCache.updateUser(user);
			}
		}
		return user;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param user
	 */
	public void saveUser(BasicUserEntity user) {
		boolean isUpdatePwd = false;
		// A non-blank password is replaced on the entity itself by its MD5 hex digest.
		if (StringUtils.isNoneBlank(user.getPassword())) {
			user.setPassword(DigestUtils.md5DigestAsHex(user.getPassword()
					.getBytes(StandardCharsets.UTF_8)));
		}
		// Same test as above, now on the hash, so it is true exactly when a password was supplied.
		if(StringUtils.isNoneBlank(user.getPassword())){
			isUpdatePwd = true;
		}
		// entityDao.save runs first; a new password is then written again through the separate
		// "updateUserPwd" statement.
		entityDao.save(user);
		if(isUpdatePwd){
			updateUserPwd(user.getId() , user.getPassword());
		}else{
			//不更新密码，就不把数据库中的密码给清空啊
			BasicUserEntity oldUser = findById(user.getId());
			// Without a new password, the stored one is copied onto the in-memory user so the
			// cached copy does not lose it.
			user.setPassword(oldUser.getPassword());
		}
		// Runs in both branches, so the cache receives the entity with its password field filled.
		basicUserCache.updateUser(user);
	}
    /**
     * 更新用户密码
     * @param userId
     * @param pwd
     */
	public void updateUserPwd(String userId , String pwd){
		Map<String , String> params = new HashMap<>();
		params.put("id", userId);
		params.put("password", pwd);
		// Passes id and password as a map to the named "updateUserPwd" statement.
		entityDao.updateByStatment(BasicUserEntity.class, params, "updateUserPwd");
	}

	/**
	 * 分页查询用户信息
	 * 
	 * @param pageRequestInfo
	 * @param userName
	 * @param loginName
	 * @return
	 */
	public List<BasicUserEntity> queryForList(PageRequestInfo pageRequestInfo,
			String userName, String loginName) {
		Map<String, Object> map = new HashMap<>();
		map.put("userName", userName);
		map.put("loginName", loginName);
		return entityDao.selectByPage(BasicUserEntity.class, map, "queryForList",
				pageRequestInfo);
	}
	
	/**
	 * 通过id查询用户对象
	 * 
	 * @param id
	 * @return
	 */
	public BasicUserEntity findById(String id) {
		BasicUserEntity user = basicUserCache.findById(id);
		if(user == null ){
			user = (BasicUserEntity) entityDao.selectById(BasicUserEntity.class, id);
			if(user != null){
				basicUserCache.updateUser(user);
			}
		}
		return user;
	}
	
	
	/**
	 * 用户绑定角色
	 * @param userId
	 * @param roleIds
	 * @throws Exception
	 */
	public void bindRoles(String userId , String roleIds) throws Exception{
		// Blank user or role ids throw a checked Exception, which the controller turns into an
		// error response.
		if(StringUtils.isBlank(userId) || StringUtils.isBlank(roleIds)){
			throw new Exception("用户id或角色id为空");
		}
		// The split does not trim, so "r1, r2" yields " r2". Example: roleIds "r1,r2" with r1
		// already bound makes selectTheSameCount return 1 for r1, so only r2 is inserted.
		String[] roleIdList = roleIds.split(",");
		for(String roleId : roleIdList){
			RoleUserEntity roleUser = new RoleUserEntity();
			roleUser.setRoleId(roleId);
			roleUser.setUserId(userId);
			int count = entityDao.selectForInt(RoleUserEntity.class, roleUser, "selectTheSameCount");
			if(count <= 0){
				entityDao.save(roleUser);
			}
		}
	}
	
	/**
	 * 根据id删除用户对象
	 * 
	 * @param ids
	 * @return
	 */
	public ResultData delUser(String ids) {
		// 1、判断是否为有效id
		if (StringUtils.isBlank(ids)) {
			return new ResultData(ResultData.FAILURE, "需要删除的数据id不能为空");
		}
		// Each user is looked up before deletion so its cache entries can be evicted by both id
		// and login name; an id with no user is still passed to deleteById.
		String[] idList = ids.split(",");
		// 2、执行删除动作
		BasicUserEntity user = null;
		for (String id : idList) {
			user = findById(id);
			entityDao.deleteById(UserEntity.class, id);
			if (user != null) {
				basicUserCache.removeUser(user);
			}
		}
		return ResultData.SUCCESS;
	}
	
	
	//分页查询用户对应的角色
	public List<RoleEntity> queryUserRoles(PageRequestInfo pageRequestInfo , String userId){
		Map<String, Object> map = new HashMap<>();
		map.put("userId", userId);
		return entityDao.selectByPage(RoleEntity.class, map, "selectUserRoles", pageRequestInfo);
	}
	
	/**
	 * 用户解绑角色
	 * @param userId
	 * @param roleIds
	 * @throws Exception
	 */
	public void unBindRoles(String userId , String roleIds) throws Exception{
		if(StringUtils.isBlank(userId) || StringUtils.isBlank(roleIds)){
			throw new Exception("用户id或角色id为空");
		}
		// Each role id is removed with its own "deleteRoleUser" call on the pair of user and role.
		String[] roleIdList = roleIds.split(",");
		for(String roleId : roleIdList){
			RoleUserEntity roleUser = new RoleUserEntity();
			roleUser.setRoleId(roleId);
			roleUser.setUserId(userId);
			entityDao.delete(RoleUserEntity.class, roleUser, "deleteRoleUser");
		}
	}
	//从角色里删除用户
	public void removeUserFromRole(String userIds , String roleId) throws Exception{
		if(StringUtils.isBlank(userIds) || StringUtils.isBlank(roleId)){
			throw new Exception("用户id或角色id为空");
		}
		// Works like unBindRoles with the roles reversed: one role, several users, each link
		// deleted separately.
		String[] userIdsList = userIds.split(",");
		for(String userId : userIdsList){
			RoleUserEntity roleUser = new RoleUserEntity();
			roleUser.setRoleId(roleId);
			roleUser.setUserId(userId);
			entityDao.delete(RoleUserEntity.class, roleUser, "deleteRoleUser");
		}
	}

	// 根据用户的登录名查询用户拥有的角色
	public Set<String> findUserRoles(String loginName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginName", loginName);
		// Uses the same "selectUserRoles" statement as queryUserRoles, here keyed by loginName and
		// unpaged.
		List<RoleEntity> roles = entityDao.select(RoleEntity.class,
				params, "selectUserRoles");
		// Role keys go into a HashSet, so duplicate keys collapse and order is not kept;
		// findUserOptAuths does the same with permission codes.
		Set<String> roleStrs = new HashSet<String>();
		roles.stream().forEach(role -> {
			roleStrs.add(role.getRoleKey());
		});
		return roleStrs;
	}
	
	//根据用户的登录名查询用户拥有的权限
	public Set<String> findUserOptAuths(String loginName){
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginName", loginName);
		List<OptAuthEntity> optAuths = entityDao.select(OptAuthEntity.class,
				params, "selectUserOptAuths");
		Set<String> optAuthStrs = new HashSet<String>();
		optAuths.stream().forEach(optAuth -> {
			optAuthStrs.add(optAuth.getCode());
		});
		return optAuthStrs;
	}

	/**
	 * 初始化用户信息,加载session用
	 * @param currUser
	 */
	public void initLoginUser(BasicUserEntity currUser) {
		// 查询用户的角色
		currUser.setRoles(findUserRoles(currUser.getLoginName()));
		//查询用户的权限
		currUser.setOptAuths(findUserOptAuths(currUser.getLoginName()));
	}
	//根据roleId获取用户
	public List<BasicUserEntity> queryByRoleId(PageRequestInfo pageRequestInfo , String userName , String loginName, String roleId){
		// The filters are put into the page request's own filter map, which then serves as the
		// query parameters, so this call changes the pageRequestInfo passed in.
		Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
		map.put("roleId", new GridFilterBean("roleId", roleId));
		map.put("userName", new GridFilterBean("userName", userName));
		map.put("loginName", new GridFilterBean("loginName", loginName));
		return entityDao.selectByPage(BasicUserEntity.class, map, "queryForList", pageRequestInfo);
	}
	
	/**
	 * 更新当前登录用户的缓存
	 * @param user
	 */
	 public void updateCurrendUserCache(BasicUserEntity user){
		 // The login handlers call this after initLoginUser, so the cached entity carries the role
		 // keys and permission codes just filled in.
		 basicUserCache.updateUser(user);
	 }
	 
	 /**
	  * 获取用户的app Token
	  * @param userId
	  * @return
	  */
	 public String findUserToken(String userId){
		 // Reads only the cache, with no database fallback, so a token that was never saved or has
		 // been evicted is not found.
		 return basicUserCache.findUserTokenById(userId);
	 }
	    /**
	     * 更新当前登录用户的token缓存
	     * @param userId
	     * @param token
	     */
	    public void saveUserToken(String userId , String token){
	    	basicUserCache.saveUserToken(userId, token);
	    }
}
