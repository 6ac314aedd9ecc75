/*
 * Manages menus grouped by a system flag: saving, deleting, reordering siblings, exporting and
 * importing them, and building the part of the tree a user may see. User menus come from
 * user-scoped queries that carry each menu's function point URL and child count. isAuthorized
 * keeps a menu when it has a URL or when any descendant has one, fetching children level by level.
 * The package-private query helpers return null on a blank system flag, and the public user
 * methods turn that into an empty list.
 */
package com.rensato.platform.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.db.PageRequestInfo;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.MenuEntity;
import com.rensato.platform.support.log.SysLogger;
import com.rensato.platform.support.log.SysLoggerFactory;
import com.rensato.platform.support.modelExchange.ModelExchangeBean;
import com.rensato.platform.support.modelExchange.ModelExchangeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service("menuService")
public class MenuService {
	SysLogger logger = SysLoggerFactory.getLogger(MenuService.class);
	private static String optObj = "菜单";
	@Autowired
	private FuncPointService funcPointService;

	@Autowired
	private EntityDao entityDao;

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	/**
	 * Returns the direct children of pid within one system flag, with no user filtering.
	 */
	public List<MenuEntity> queryMenuTreeNodes(String pid, String sysFlag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", pid);
		params.put("sysFlag", sysFlag);
		return getEntityDao().select(MenuEntity.class, params, "platform.menu.selectMenuTreeNodes");
	}

	/**
	 * Package-private; returns null for a blank sysFlag, otherwise the children of pid as seen by
	 * userId, whose URL and child count isAuthorized reads.
	 */
	List<MenuEntity> queryMenuTreeNodesWithFuncPoint(String userId, String pid, String sysFlag) {
		if (StringUtils.isBlank(sysFlag)) {
			return null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pid", pid);
		params.put("userId", userId);
		params.put("sysFlag", sysFlag);
		return getEntityDao().select(MenuEntity.class, params, "platform.menu.selectMenuTreeNodesWithFuncPoint");
	}

	/**
	 * Same as above, but selects the children by the parent menu's code instead of its id.
	 */
	List<MenuEntity> queryMenuTreeNodesWithFuncPointByCode(String userId, String pCode, String sysFlag) {
		if (StringUtils.isBlank(sysFlag)) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("code", pCode);
		params.put("sysFlag", sysFlag);
		return getEntityDao().select(MenuEntity.class, params, "platform.menu.selectMenuTreeNodesWithFuncPointByCode");
	}

	public MenuEntity getMenu(String id) {
		// With one argument isNoneBlank simply means not blank; a blank id returns null without a
		// query.
		if (StringUtils.isNoneBlank(id)) {
			return getEntityDao().selectOne(MenuEntity.class, id, "platform.menu.selectMenuEntity");
		}
		return null;
	}

	public ResultData saveMenu(MenuEntity menuEntity) {

		if (StringUtils.isBlank(menuEntity.getId())) {
			// Only menus with no id get a sequence number, a millisecond timestamp far larger than
			// the 1-based numbers seqNodes assigns.
			menuEntity.setSeqNum(Calendar.getInstance().getTimeInMillis());
		}
		getEntityDao().save(menuEntity);
		logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null, "添加或保存菜单信息[id:{0}]",
				new Object[] { menuEntity.getId() });
		return ResultData.SUCCESS();
	}

	public ResultData delMenu(String ids) {
		// A blank id string returns a failure result before any delete runs.
		if (StringUtils.isBlank(ids)) {
			return new ResultData(ResultData.FAILURE(), "需要删除的数据id不能为空");
		}
		String[] idList = ids.split(",");
		for (String id : idList) {
			getEntityDao().deleteById(MenuEntity.class, id);
			logger.log(SysLogger.OPTTYPE_DELETE, optObj, null, "删除 菜单信息[id:{0}]", new Object[] { id });
		}

		return ResultData.SUCCESS();
	}

	/**
	 * 根据用户id获取 用户可以访问的菜单全集 queryMenuTreeNodesWithFuncPoint 获取菜单全集 判断该菜单是否被授权
	 * 
	 * @param userId
	 * @param pid
	 * @param sysFlag
	 * @param isGetAll
	 *            true表示递归获取所有子菜单,false表示只获取子菜单的儿子节点
	 * @return
	 */
	public List<MenuEntity> queryMenuTreeNodesForUser(String userId, String pid, String sysFlag, Boolean isGetAll) {
		// A blank pid becomes "-1" before querying.
		pid = StringUtils.defaultIfBlank(pid, "-1");
		// 菜单全集
		List<MenuEntity> menus = queryMenuTreeNodesWithFuncPoint(userId, pid, sysFlag);
		// 用户权限内 的菜单列表
		List<MenuEntity> menuReals = new ArrayList<MenuEntity>();
		// Null here means sysFlag was blank; an empty list is returned instead.
		if (menus == null) {
			return menuReals;
		}
		for (MenuEntity menu : menus) {
			// 判断该菜单权限是否被控制
			if (isAuthorized(menu, userId, sysFlag)) {
				menuReals.add(menu);
				// isGetAll is unboxed here, so it must not be null; when true, each visible menu
				// with children gets its visible subtree attached.
				if (isGetAll) {// 递归执行
					if (menu.getChildrenSize() > 0) {
						// Each level issues its own query plus the queries isAuthorized makes, so
						// deep trees cost many round trips.
						List<MenuEntity> subs = queryMenuTreeNodesForUser(userId, menu.getId(), sysFlag, isGetAll);
						menu.setSubMenus(subs);
					}
				}
			}
		}
		return menuReals;
	}

	/**
	 * Returns only the direct visible children of the menu with code pCode, with no recursion.
	 */
	public List<MenuEntity> queryMenuTreeNodesForUserByCode(String userId, String pCode, String sysFlag) {
		// 菜单全集
		List<MenuEntity> menus = queryMenuTreeNodesWithFuncPointByCode(userId, pCode, sysFlag);
		// 用户权限内 的菜单列表
		List<MenuEntity> menuReals = new ArrayList<MenuEntity>();
		if (menus == null) {
			return menuReals;
		}
		for (MenuEntity menu : menus) {
			// 判断该菜单权限是否被控制
			if (isAuthorized(menu, userId, sysFlag)) {
				menuReals.add(menu);
			}
		}
		return menuReals;
	}

	/**
	 * 递归判断该menu是否拥有权限
	 * 
	 * @param menu
	 * @param userId
	 * @param sysFlag
	 * @return
	 */
	private boolean isAuthorized(MenuEntity menu, String userId, String sysFlag) {
		// A URL shows that this menu itself carries a function point, so it is visible.
		if (StringUtils.isNoneBlank(menu.getFuncpointUrl())) {
			return true;
		} else if (menu.getChildrenSize() == 0) {
			return false;
		} else {
			// Example: A has no URL and child B, and B has no URL and child C with a URL; C
			// returns true, so B and A do too, stopping at the first match.
			List<MenuEntity> subMenus = queryMenuTreeNodesWithFuncPoint(userId, menu.getId(), sysFlag);
			for (MenuEntity subMenu : subMenus) {
				if (isAuthorized(subMenu, userId, sysFlag)) {
					return true;
				}
			}
		}
		return false;
	}

	public ResultData seqNodes(String pid, String ids) {
		// One map is reused for every update; id and seqNum are overwritten on each pass while pid
		// stays fixed.
		Map<String, Object> param = new HashMap<String, Object>();
		String[] idList = ids.split(",");
		param.put("pid", pid);
		int seqNum = 1;
		for (String id : idList) {
			param.put("id", id);
			// ids give the new order: "m3,m1" sets m3 to 1 and m1 to 2 under pid.
			param.put("seqNum", seqNum++);
			getEntityDao().updateByStatment(MenuEntity.class, param, "platform.menu.updateSeq");
		}
		return ResultData.SUCCESS();
	}

	public FuncPointService getFuncPointService() {
		return funcPointService;
	}

	public void setFuncPointService(FuncPointService funcPointService) {
		this.funcPointService = funcPointService;
	}

	public MenuEntity getMenuByCode(String code, String sysFlag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		params.put("sysFlag", sysFlag);
		// Looks up one menu by its code within a single system flag.
		return getEntityDao().selectOne(MenuEntity.class, params, "platform.menu.selectMenuByCode");
	}

	public List<MenuEntity> queryMenuItemTreeGrid(PageRequestInfo pageRequestInfo, String menuId, String name,
			String code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("menuId", menuId);
		params.put("name", name);
		params.put("code", code);
		// The menuId, name and code values go into the map as given, nulls included, for the paged
		// tree-grid statement.
		return entityDao.selectByPage(MenuEntity.class, params,
				"platform.menu.selectMenuItemTreeGrid", pageRequestInfo);
	}

	/**
	 * 根据系统标识导出菜单信息
	 * 
	 * @param sysFlag
	 * @throws IOException
	 */
	public void export(String sysFlag) throws IOException {
		// Exports every menu of the system flag in one exchange under the MenuEntity type.
		List<MenuEntity> list = loadMenusBySysFlag(sysFlag);
		ModelExchangeFactory.createFactory().add(MenuEntity.class, list).download();

		logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, sysFlag, "导出系统菜单关系");
	}

	List<MenuEntity> loadMenusBySysFlag(String sysFlag) {
		return entityDao.select(MenuEntity.class, sysFlag, "platform.menu.selectMenusBySysFlag");
	}

	public void importData(MultipartFile file, String sysFlag) throws IOException {
		// The bytes are decoded with the JVM's default charset.
		String data = new String(file.getBytes());
		List<ModelExchangeBean> exchangeBeans = ModelExchangeFactory.createFactory().parse(data);
		for (ModelExchangeBean exchangeBean : exchangeBeans) {
			List<MenuEntity> menus = exchangeBean.deserialize(MenuEntity.class);
			for (MenuEntity menu : menus) {
				// Each imported menu takes the given sysFlag before saving, replacing whatever
				// flag the file carried.
				menu.setSysFlag(sysFlag);
				entityDao.save(menu, false, true);
			}
		}

	}

}
