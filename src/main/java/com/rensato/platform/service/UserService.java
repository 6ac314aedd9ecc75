/*
 * Manages platform user accounts. Lookups read through a user cache backed by EntityDao
 * statements, and writes go to the database and then evict the cached entries. Role and
 * organization memberships are kept as separate relation rows, and batch operations take
 * comma-separated id strings and handle each item in turn. Saving hashes a supplied password to an
 * MD5 hex string or keeps the stored hash when none is given, rejects duplicates, and binds
 * default roles to new users. Login setup fills a user with roles, operation codes, abilities and
 * organizations, and picks the current organization when only one exists.
 */
package com.rensato.platform.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.db.PageRequestInfo;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.OptAuthEntity;
import com.rensato.platform.model.OrgEntity;
import com.rensato.platform.model.RoleEntity;
import com.rensato.platform.model.RoleUserEntity;
import com.rensato.platform.model.UserAbilityEntity;
import com.rensato.platform.model.UserEntity;
import com.rensato.platform.model.UserOrgEntity;
import com.rensato.platform.support.cache.UserCache;
import com.rensato.platform.support.log.SysLogger;
import com.rensato.platform.support.log.SysLoggerFactory;
import com.rensato.platform.support.security.PasswordRetryCache;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.DigestUtils;

@Service("userService")
public class UserService {
	SysLogger logger = SysLoggerFactory.getLogger(UserService.class);

	/**
	 * Label passed as the operated-object argument to every logger call in this class.
	 */
	private static String optObj = "用户";
	@Autowired
	private EntityDao entityDao;
	@Autowired
	private OrgService orgService;
	@Autowired
	private UserCache userCache;
	@Autowired
	private RoleService roleService;
	@Autowired
	private PasswordRetryCache passwordRetryCache;

	/**
	 * 根据用户账号查找用户
	 *
	 * @param loginName
	 * @return
	 */
	public UserEntity findByLoginName(String loginName) {
		// Checks the cache first. On a miss it queries by login name and caches the hit, so the
		// next lookup skips the database. A null result is not cached, so unknown names reach the
		// database every time.
		UserEntity user = this.userCache.findByLoginName(loginName);
		if (user == null) {
			user = this.entityDao.selectOne(
					UserEntity.class, loginName, "platform.user.selectByLoginName");
			if (user != null) {
				this.userCache.updateUser(user);
			}
		}
		// Traced whether or not a user was found.
		logger.trace(SysLogger.OPTTYPE_RETRIEVE, optObj, null,
				"查询用户信息[loginName:{0}]",
				new Object[] {loginName });
		return user;
	}

	/**
	 * 保存用户信息，如果userEntity中id存在则表示更新,否则为新增
	 *
	 * @param user
	 * @throws Exception 
	 */
	public void saveUser(UserEntity user) throws Exception {
		boolean needInitRoles = false;
		// A non-blank plaintext password is replaced by its MD5 hex digest before anything else,
		// so save and updatePwd both receive the hash.
		if(StringUtils.isNoneBlank(user.getPassword())){
			user.setPassword(DigestUtils.md5DigestAsHex(user.getPassword().getBytes(StandardCharsets.UTF_8)));
		}
		// A blank id marks a new user, which later gets the default roles.
		if (StringUtils.isBlank(user.getId())) {
			// new user id == null
			needInitRoles = true;
		}
		// The stored row is loaded only for updates. It supplies the old password hash and lets
		// the old cached entry be evicted too.
		UserEntity stored = StringUtils.isBlank(user.getId()) ? null : this.entityDao.selectById(UserEntity.class, user.getId());
		// On an update a blank password means "keep the current one". The stored hash is copied in
		// so the entity sent to save and updatePwd does not carry a blank password.
		if (StringUtils.isBlank(user.getPassword()) && stored != null && StringUtils.isNoneBlank(stored.getPassword())) {
			user.setPassword(stored.getPassword());
		}
		// Any positive count from selectTheSameCount aborts with a RuntimeException before any
		// write happens.
		int userNamesCount = this.entityDao.selectForInt(
				UserEntity.class, user, "platform.user.selectTheSameCount");
		
		if(userNamesCount>0){
			logger.error(SysLogger.OPTTYPE_CREAD, optObj, null
					, "创建用户[loginName:{0}]已存在", new Object[] {	user.getLoginName() });
			throw new RuntimeException("该用户账号已存在");
		}
		// The password goes through its own statement after the general save. Both the new and the
		// old entity are then evicted, so the next findById or findByLoginName reloads them from
		// the database.
		this.entityDao.save(user);
		this.updatePwd(user);
		this.userCache.removeUser(user);
		if (stored != null) {
			this.userCache.removeUser(stored);
		}
		// Default role ids are joined into one string, for example r1 and r2 become "r1,r2", which
		// bindRoles splits back. When there are no default roles, nothing is bound.
		if(needInitRoles){
			// new user gets the default roles automatically
			List<RoleEntity> roles = this.roleService.loadDefaultRoles();
			if(roles !=null && roles.size()>0){
				List<String> roleIds = new ArrayList<String>();
				for(RoleEntity role: roles){
					roleIds.add(role.getId());
				}
				// bindRoles throws on a blank user id, so by this point the save call must have
				// set the id on user.
				this.bindRoles(user.getId(), StringUtils.join(roleIds.toArray(), ","));
			}
		}
		logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null
				, "添加或更新用户信息[id:{0},loginName:{1}]"
						, new Object[] {user.getId(), user.getLoginName() });
	}
	/**
	 * bindRoles by role codes
	 * @param id
	 * @param roleCodes
	 * @throws Exception 
	 */
	public void bindRolesByCode(String id,String[] roleCodes) throws Exception{
		// Each code is matched against roleKey through a template query, and every matching role
		// id is collected. Codes with no match add nothing. If no code matches at all, the joined
		// string is empty and bindRoles throws.
		List<String> roleIds = new ArrayList<String>();
		for (String roleCode : roleCodes) {
			RoleEntity template = new RoleEntity();
			template.setRoleKey(roleCode);
			for (RoleEntity role : this.entityDao.selectByTemplate(template)) {
				roleIds.add(role.getId());
			}
		}
		this.bindRoles(id, StringUtils.join(roleIds.toArray(), ","));
		
	}
	/**
	 * Runs updateUserPwd with the whole entity. saveUser and savePersonalInfo both call it after
	 * their main write.
	 */
	private void updatePwd(UserEntity user){
		this.entityDao.updateByStatment(
				UserEntity.class, user, "platform.user.updateUserPwd");
	}

	/**
	 * 更新个人信息
	 *
	 * @param user
	 */
	public void savePersonalInfo(UserEntity user) {
		// Uses the same hash-or-keep-stored rule as saveUser, but with no duplicate check and no
		// role binding. The stored row is read only when the password is blank and an id is
		// present.
		if(StringUtils.isNoneBlank(user.getPassword())){
			user.setPassword(DigestUtils.md5DigestAsHex(user.getPassword().getBytes(StandardCharsets.UTF_8)));
		}

		if (StringUtils.isBlank(user.getPassword())&& StringUtils.isNoneBlank(user.getId())) {

			UserEntity stored = this.entityDao.selectById(UserEntity.class, user.getId());

			if (stored != null && StringUtils.isNoneBlank(stored.getPassword())) {
				user.setPassword(stored.getPassword());
			}
		}
		logger.log(SysLogger.OPTTYPE_UPDATE, optObj, null
				, "更新个人信息[id:{0},loginName:{1}]"
			, new Object[] {user.getId(), user.getLoginName() });
		this.entityDao.updateByStatment(
				UserEntity.class, user, "platform.user.updatePersonalInfo");
		this.updatePwd(user);
		// Evicted after the write so later reads pick up the new personal info.
		this.userCache.removeUser(user);
	}

	/**
	 * 查询用户信息列表
	 * @param pageRequestInfo
	 * @param userName
	 * @param loginName
	 * @return
	 */
	public List<UserEntity> queryForList(PageRequestInfo pageRequestInfo, String userName, String loginName) {
		// Null filter values are still put into the map; the queryForList statement decides how to
		// treat them.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName",userName);
		map.put("loginName",loginName);
		return this.entityDao.selectByPage(
				UserEntity.class, map, "platform.user.queryForList", pageRequestInfo);
	}

	/**
	 * 根据部门id分页查询用户信息
	 * @param pageRequestInfo
	 * @param userName 用户名
	 * @param loginName 登录名
	 * @param orgId 部门id
	 * @return
	 */
	public List<UserEntity> queryByOrgId(
			PageRequestInfo pageRequestInfo, final String userName, final String loginName, final String orgId) {
		// An anonymous HashMap subclass filled by an instance initializer. It shares the
		// queryForList statement with queryForList and queryByRoleId and differs only by the orgId
		// key.
		Map<String, Object> map = new HashMap<String, Object>() {{
				put("orgId", orgId);
				put("userName", userName);
				put("loginName", loginName);
			}
		};
		return this.entityDao.selectByPage(
				UserEntity.class, map, "platform.user.queryForList", pageRequestInfo);
	}

	/**
	 * Reads the cache only, with no database fallback, and returns null on a miss.
	 */
	public UserEntity findAtCacheById(String id) {
		return this.userCache.findById(id);
	}

	/**
	 * 根据用户id查找用户
	 * @param id
	 * @return
	 */
	public UserEntity findById(String id) {
		// Read-through like findByLoginName: a miss is loaded by id and cached if found.
		UserEntity user = this.findAtCacheById(id);
		if (user == null) {
			user = this.entityDao.selectById(UserEntity.class, id);
			if (user != null) {
				this.userCache.updateUser(user);
			}
		}
		logger.log(SysLogger.OPTTYPE_RETRIEVE, optObj, null
				, "获取用户信息[id:{0}]", new Object[] {id });

		return user;
	}
	/**
	 * 绑定用户和机构关系
	 *
	 * @param userId
	 * @param orgIds
	 * @throws Exception
	 */
	public void bindOrgs(String userId, String orgIds) throws Exception {
		// Blank input throws a checked Exception. Ids are split on commas without trimming, so
		// "o1, o2" yields " o2".
		if (StringUtils.isBlank(userId) || StringUtils.isBlank(orgIds)) {
			throw new Exception("用户id或组织机构id为空");
		}
		String[] orgIdList = orgIds.split(",");
		for (String orgId : orgIdList) {
			UserOrgEntity userOrg = new UserOrgEntity();
			userOrg.setOrgId(orgId);
			userOrg.setUserId(userId);
			int userOrgCount = this.entityDao.selectForInt(
					UserOrgEntity.class, userOrg, "platform.userOrg.selectTheSameCount");
			// A link is inserted only when no identical user-org row exists, so repeated calls add
			// no duplicates. Only actual inserts are logged.
			if(userOrgCount <= 0){
				this.entityDao.save(userOrg);
				logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null
						, "绑定用户与组织机构关系[userid:{0},orgid:{1}]"
								, new Object[] {userId, orgId });
			}
		}
	}

	/**
	 * 绑定用户与角色的关系
	 *
	 * @param userId
	 * @param roleIds
	 * @throws Exception
	 */
	public void bindRoles(String userId, String roleIds) throws Exception {
		// Same rules as bindOrgs. Existing user-role pairs are skipped, and a blank user id or
		// role list throws.
		if (StringUtils.isBlank(userId) || StringUtils.isBlank(roleIds)) {
			throw new Exception("用户id或角色id为空");
		}

		String[] roleIdList = roleIds.split(",");
		for (String roleId : roleIdList) {
			RoleUserEntity roleUser = new RoleUserEntity();
			roleUser.setRoleId(roleId);
			roleUser.setUserId(userId);
			int roleUserCount = this.entityDao.selectForInt(
					RoleUserEntity.class, roleUser, "platform.roleUser.selectTheSameCount");
			if(roleUserCount <= 0){
				this.entityDao.save(roleUser);
				logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null
						, "绑定用户与角色关系[userid:{0},roleid:{1}]"
								, new Object[] {userId, roleId });
			}
		}
	}

	/**
	 * 根据id删除用户
	 *
	 * @param ids
	 * @throws Exception
	 */
	public ResultData delUser(String ids) throws Exception {
		// A blank id list returns a failure result instead of throwing.
		if (StringUtils.isBlank(ids)) {
			return new ResultData(ResultData.FAILURE(), "需要删除的数据id不能为空");
		}
		String[] idList = ids.split(",");
		UserEntity user = null;
		for (String id : idList) {
			// Role links and org links go first. removeUserOrg gets a null orgId, leaving
			// delRelation to match on the user id.
			removeUserRoleByUserId(id);
			removeUserOrg(null, id);
			// Loaded before the delete so the cached entry can be evicted. If findById re-caches
			// the row, removeUser clears it again right after.
			user = this.findById(id);
			 this.entityDao.deleteById(UserEntity.class, id);
			 this.userCache.removeUser(user);
			logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null
					, "删除用户及绑定关系[userid:{0}]"
							, new Object[] {id });
		}
		return ResultData.SUCCESS();
	}
	/**
	 * 根据用户id 直接删除该用户的所有角色关系
	 * @param userId
	 */
	public void removeUserRoleByUserId(String userId) {
		// Matches on userId alone, so every role link of the user is removed.
		RoleUserEntity roleUser = new RoleUserEntity();
		roleUser.setUserId(userId);
		this.entityDao.delete(RoleUserEntity.class, roleUser,"platform.roleUser.deleteRoleUserByUserId");
		logger.log(SysLogger.OPTTYPE_DELETE, optObj, null
				, "删除用户的所有角色关系[userid:{0}]"
						, new Object[] {userId });
	}
	/**
	 * 根据角色删除用户角色状态表关系信息
	 *
	 * @param roleId
	 * @param userId
	 * @throws Exception
	 */
	public void removeUserRole(String roleId, String userId) throws Exception {
		 // The arguments are passed in swapped order. roleId may be a comma list, since
		 // unBindRoles splits it, and blank values throw.
		 this.unBindRoles(userId, roleId);
	}


	/**
	 * 刪除用戶和组织机构关系
	 *
	 * @param orgId
	 * @param userId
	 */
	public void removeUserOrg(String orgId, String userId) {
		// A null orgId is passed through as is, as delUser does.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orgId", orgId);
		map.put("userId", userId);
		this.entityDao.delete(UserOrgEntity.class, map, "platform.userOrg.delRelation");
		logger.log(SysLogger.OPTTYPE_DELETE, optObj, null
				, "删除用户与组织机构关系[userid:{0},orgId:{1}]"
						, new Object[] {userId ,orgId});
	}

	/**
	 * 移除部门中用户
	 * @param orgId
	 * @param ids
	 * @return
	 */
	public ResultData removeUsersFromOrg(String orgId, String ids) {
		// ids must not be null because it is split directly. An empty string yields one empty id.
		String[] idList = ids.split(",");
		for (String id : idList) {
			this.removeUserOrg(orgId, id);
		}
		return ResultData.SUCCESS();
	}

	/**
	 * Role links and users are deleted before the user-org links. delSubOrg is handed unchanged to
	 * all three statements.
	 */
	public ResultData delByOrgId(final String orgId, final boolean delSubOrg) {
		this.delUserRoleByOrgId(orgId, delSubOrg);
		this.entityDao.delete(UserEntity.class
				, new HashMap<String, Object>() {{
							put("orgId", orgId);
							put("delSubOrg", delSubOrg);}
				}, "platform.user.delByOrgId");
		this.delUserOrgByOrgId(orgId, delSubOrg);
		return ResultData.SUCCESS();
	}
	public ResultData delUserRoleByOrgId(final String orgId, final boolean delSubOrg) {
		this.entityDao.delete(RoleUserEntity.class
				, new HashMap<String, Object>() {{
							put("orgId", orgId);
							put("delSubOrg", delSubOrg);}
				}, "platform.roleUser.delByOrgId");
		return ResultData.SUCCESS();
	}
	public ResultData delUserOrgByOrgId(final String orgId, final boolean delSubOrg) {
		this.entityDao.delete(UserOrgEntity.class
				, new HashMap<String, Object>() {{
							put("orgId", orgId);
							put("delSubOrg", delSubOrg);
		}}, "platform.userOrg.delByOrgId");
		return ResultData.SUCCESS();
	}

	/**
	 * 根据用户id分页查询其拥有角色
	 *
	 * @param pageRequestInfo
	 * @param userId
	 * @return
	 */
	public List<RoleEntity> queryUserRoles(PageRequestInfo pageRequestInfo, String userId) {
		// The same selectUserRoles statement that findUserRoles calls, here keyed by userId and
		// paged.
		Map<String, Object> map = new HashMap<>();
		map.put("userId", userId);
		return this.entityDao.selectByPage(RoleEntity.class
				, map, "platform.role.selectUserRoles", pageRequestInfo);
	}
	/**
	 * 根据用户id分页查询其拥有的机构
	 *
	 * @param pageRequestInfo
	 * @param userId
	 *
	 * @return
	 */
	public List<OrgEntity> queryUserOrgs(PageRequestInfo pageRequestInfo, String userId) {
		// The anonymous map captures the effectively final userId.
		return this.entityDao.selectByPage(OrgEntity.class
				, new HashMap<String, Object>(){{put("userId", userId);}}
				, "platform.org.selectOrgsByUserId", pageRequestInfo);
	}
	/**
	 * 解绑用户与角色的关系
	 *
	 * @param userId
	 * @param roleIds
	 * @throws Exception
	 */
	public void unBindRoles(String userId, String roleIds) throws Exception {
		// Each pair is deleted and logged even when no row matched. Unlike bindRoles, there is no
		// existence check first.
		if (StringUtils.isBlank(userId) || StringUtils.isBlank(roleIds)) {
			throw new Exception("用户id或角色id为空");
		}

		String[] roleIdList = roleIds.split(",");
		for (String roleId : roleIdList) {
			RoleUserEntity roleUser = new RoleUserEntity();
			roleUser.setRoleId(roleId);
			roleUser.setUserId(userId);
			this.entityDao.delete(RoleUserEntity.class, roleUser, "platform.roleUser.deleteRoleUser");
			logger.log(SysLogger.OPTTYPE_DELETE, optObj, null
					, "删除用户与角色的关系[userid:{0},roleId:{1}]"
							, new Object[] {userId ,roleId});
		}
	}

	/**
	 * 根据登录名查询用户权限角色
	 * @param loginName 用户登录名
	 * @return
	 */
	public Set<String> findUserRoles(String loginName) {
		// Role keys collect into a HashSet, so duplicate keys across roles collapse into one
		// entry.
		Map<String , String> params = new HashMap<>();
		params.put("loginName",loginName);
		List<RoleEntity> roles = this.entityDao.select(RoleEntity.class, params, "platform.role.selectUserRoles");
		Set<String> roleStrs = new HashSet<>();
		roles.stream().forEach(role -> roleStrs.add(role.getRoleKey()));
		return roleStrs;
	}

	/**
	 * 根据登录名查询用户权限操作
	 * @param loginName
	 * @return
	 */
	public Set<String> findUserOptAuths(String loginName) {
		Map<String , String> params = new HashMap<>();
		params.put("loginName",loginName);
		List<OptAuthEntity> optAuths = this.entityDao.select(OptAuthEntity.class, params, "platform.optAuth.selectUserOptAuths");
		Set<String> optAuthStrs = new HashSet<>();
		// Operation codes are deduplicated the same way as role keys.
		optAuths.stream().forEach(optAuth -> optAuthStrs.add(optAuth.getCode()));
		return optAuthStrs;
	}

	/**
	 * 更新在线状态
	 * @param currentUser
	 * @param state
	 * @return
	 * @throws Exception
	 */
	public ResultData updateOnlineState(UserEntity currentUser, Integer state) throws Exception {
		// The in-memory user gets the state. A fresh entity with only id and state set goes to
		// saveSelective, so no other field of currentUser is part of that save.
		currentUser.setOnlineState(state);
		UserEntity user = new UserEntity();
		user.setId(currentUser.getId());
		user.setOnlineState(state);
		this.entityDao.saveSelective(user);
		return ResultData.SUCCESS();
	}

	/**
	 * Roles, operation codes and abilities are found by login name, while organizations are found
	 * by user id.
	 */
	public void initLoginUser(UserEntity currUser) {
		// 角色集合
		currUser.setRoles(this.findUserRoles(currUser.getLoginName()));
		// 权限集合
		currUser.setOptAuths(this.findUserOptAuths(currUser.getLoginName()));
		// 能力集合
		currUser.setAbilities(this.findUserAbilities(currUser.getLoginName()));
		// 所属所有组织集合
		List<OrgEntity> orgs = this.orgService.loadUserOrgs(currUser.getId());
		currUser.setOrgs(orgs);
		// 如果所属组织只有一个,则自动登录
		if (orgs != null && orgs.size() == 1) {
			this.loginOrg(currUser, orgs.get(0));
		}
	}

	private List<UserAbilityEntity> findUserAbilities(String loginName) {
		// Passes the login name itself as the statement parameter.
		return this.entityDao.select(
				UserAbilityEntity.class, loginName,"platform.userAbility.selectByLoginName");
	}

	public void loginOrg(UserEntity currUser, String orgId) {
		// orgId must resolve to an organization, because the overload dereferences it straight
		// away.
		this.loginOrg(currUser, this.orgService.findOrgById(orgId));
	}

	/**
	 * 用户登录组织机构
	 * <br />1.添加组织属性集合
	 * <br />2.设置当前组织机构
	 * <br />3.设置所属的局级组织机构
	 * @param currUser
	 * @param org
	 */
	public void loginOrg(UserEntity currUser, OrgEntity org) {
		// Extension attributes are attached before the org is stored as current, so the current
		// org carries them. The bureau org is derived from that same org.
		org.setOrgExtAttrMap(this.orgService.findOrgExtAttrsMap(org.getId()));
		currUser.setCurrentOrg(org);
		OrgEntity bureauOrg = this.orgService.getBureauOrg(org);
		currUser.setBureauOrg(bureauOrg);
	}

	/**
	 * 根据用户id批量解绑组织机构
	 * @param userId
	 * @param orgIds
	 */
	public void unBindOrgs(String userId, String orgIds) {
		// There is no blank check here. Each id goes through removeUserOrg, which logs every
		// removal.
		String[] orgIdList = orgIds.split(",");
		for (String orgId : orgIdList) {
			this.removeUserOrg(orgId, userId);
		}
	}

	/**
	 * 更新缓存中的用户信息
	 * @param user
	 */
	public void updateCurrendUserCache(UserEntity user){
		// Overwrites the cached entry with the given entity as is.
		this.userCache.updateUser(user);
	}

	/**
	 * 根据角色id查询用户
	 * @param pageRequestInfo
	 * @param userName
	 * @param loginName
	 * @param roleId
	 * @return
	 */
	public List<UserEntity> queryByRoleId(PageRequestInfo pageRequestInfo, final String userName, final String loginName, final String roleId) {
		Map<String, Object> map = new HashMap<String, Object>() {{
			put("roleId", roleId);
			put("userName", userName);
			put("loginName", loginName);
		}
		};
		return this.entityDao.selectByPage(
				UserEntity.class, map, "platform.user.queryForList", pageRequestInfo);
	}

	/**
	 * 批量删除用户角色状态
	 * @param userIds
	 * @param roleId
	 * @throws Exception
	 */
	public void removeUserFromRole(String userIds, String roleId) throws Exception {
		// The mirror of unBindRoles: many users, one role. Blank input throws, and each pair is
		// deleted without checking that it exists.
		if (StringUtils.isBlank(userIds) || StringUtils.isBlank(roleId)) {
			throw new Exception("用户id或角色id为空");
		}

		String[] userIdsList = userIds.split(",");
		for (String userId : userIdsList) {
			RoleUserEntity roleUser = new RoleUserEntity();
			roleUser.setRoleId(roleId);
			roleUser.setUserId(userId);
			this.entityDao.delete(RoleUserEntity.class, roleUser, "platform.roleUser.deleteRoleUser");
			logger.log(SysLogger.OPTTYPE_DELETE, optObj, null
					, "删除用户与角色的关系[userid:{0},roleId:{1}]"
							, new Object[] {userId ,roleId});
		}
	}

	public String findUserToken(String userId) {
		// Tokens live only in the user cache; neither method touches the database.
		return this.userCache.findUserTokenById(userId);
	}
	public void saveUserToken(String userId, String token) {
		this.userCache.saveUserToken(userId,token);
	}

	public List<UserEntity> queryByIds(String ids) {
		if(StringUtils.isNoneBlank(ids)){
			String[] idList = ids.split(",");
			Map<String,Object> map = new HashMap<>();
			map.put("idList",idList);
			return this.entityDao.select(UserEntity.class,map,"platform.user.selectByIds");
		}else{
			// Blank input returns null rather than an empty list, so callers must check for null.
			return null;
		}

	}

	public void unlock(String userName) throws Exception {
		// After removal the retry count is read back. A non-null value means the entry survived,
		// and a checked Exception is thrown.
		this.passwordRetryCache.remove(userName);
		if(this.passwordRetryCache.getRetryCount(userName) != null ){
			throw new Exception("缓存未清除成功,请与管理中联系.");
		}
	}

}
