/*
 * Handles sign-in, sign-out and the pages around them on top of Shiro. jsonLogin decodes a Base64
 * JSON payload, checks the captcha against the value held in the session, hashes the password with
 * MD5 and logs the subject in. remLogin repeats the login for a subject that Shiro reports as
 * authenticated or remembered, then redirects. After either login, userService.initLoginUser runs
 * before UserUtils.updateCurrendUserCache, and a user with more than one org is steered to org
 * selection, which loginOrg completes.
 */
package com.rensaTo.platform.support.security;

import com.rensaTo.core.utils.JsonUtils;
import com.rensaTo.core.utils.PropertyUtil;
import com.rensaTo.platform.exception.ValidCaptchaException;
import com.rensaTo.platform.model.UserEntity;
import com.rensaTo.platform.service.UserService;
import com.rensaTo.platform.support.log.SysLogger;
import com.rensaTo.platform.support.log.SysLoggerFactory;
import com.rensaTo.platform.utils.RequestUtils;
import com.rensaTo.platform.utils.ResultData;
import com.rensaTo.platform.utils.device.Device;
import com.rensaTo.platform.utils.device.DeviceUtils;

import javax.servlet.http.HttpServletRequest;

import java.nio.charset.StandardCharsets;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.ExcessiveAttemptsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.util.Base64Utils;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 登录控制类 ，主要用于用户的登录登出等操作
 * 
 * @Action类型: Controller
 * @主要职责: 实现用户登录登出 选择组织 系统首页
 */
@Controller
public class LoginAction {
	/**
	 * Records login and logout events as transaction-type log entries.
	 */
	private SysLogger sysLog = SysLoggerFactory.getLogger(LoginAction.class);

	@Autowired
	private UserService userService;

	/**
	 * Prefix for every redirect target built in this controller, taken from the adminPath
	 * property.
	 */
	@Value("${adminPath}")
	protected String adminPath;

	/** json方式登录 */
	@RequestMapping(value = "/jsonLogin", method = RequestMethod.POST)
	@ResponseBody
	public Object jsonLogin(String code, HttpServletRequest req) {
		String error = null;
		String kaptchaExpected = null;

		// Starts as a failure so that every catch branch only needs to set a description before
		// the shared return.
		ResultData result = ResultData.FAILURE();
		try {
			req.getSession().getId();
			// Read before the logout below, so the captcha comes from the session as it stood when
			// the request arrived.
			kaptchaExpected = (String) req.getSession().getAttribute("KAPTCHA_SESSION_KEY");

			if (SecurityUtils.getSubject() != null) {
				// Drops any earlier login, so the isAuthenticated check further down normally
				// leads to a fresh login with the submitted credentials.
				SecurityUtils.getSubject().logout();
			}
			Subject subject = SecurityUtils.getSubject();
			UsernamePasswordToken token = null;
			Boolean canRememberMe = RequestUtils.getBooleanParam("canRememberMe", false);
			// The code parameter is Base64 text of a UTF-8 JSON object. A decoding or parsing
			// failure falls to the last catch and returns "登录出错".
			String jsonData = new String(Base64Utils.decodeFromString(code), "UTF-8");
			LoginEntity currUser = (LoginEntity) JsonUtils.converObjectFromJson(jsonData, LoginEntity.class);

			// 判断是否验证码验证
			if (PropertyUtil.getBooleanValue("platform.login.validCaptcha", true)) {
				String kaptchaReceived = currUser.getCaptcha();
				// The comparison ignores case, so "AbC" matches "abc". A payload without a captcha
				// fails, and so does any captcha when the session holds none, because
				// equalsIgnoreCase(null) is false.
				if (kaptchaReceived == null || !kaptchaReceived.equalsIgnoreCase(kaptchaExpected)) {
					throw new ValidCaptchaException("验证码不正确");
				}
			}

			if (subject == null || !subject.isAuthenticated()) {
				// The token carries the MD5 hex of the submitted password, not the raw text. A
				// missing password throws here and ends in the generic failure.
				String md5Password = DigestUtils.md5DigestAsHex(currUser.getPassword().getBytes(StandardCharsets.UTF_8));
				token = new UsernamePasswordToken(currUser.getLoginName(), md5Password);
				token.setRememberMe(canRememberMe);
				subject.login(token);
			}
			UserEntity user = UserUtils.initCurrendUser();// 获取当前用户
			// 初始化用户信息，更新用户最后登录信息
			userService.initLoginUser(user);
			// 设置用户信息到缓存
			UserUtils.updateCurrendUserCache(user);

			result = ResultData.SUCCESS();
			// State 4 tells the client to offer org selection. A user with 2 orgs gets state 4,
			// while 0 or 1 org keeps the default success state.
			if (user.getOrgs() != null && user.getOrgs().size() > 1) {// 如果用户属于多个组织，判断一下
				result.setState(4);
			}

			// 保存登录的日志
			sysLog.log(SysLogger.OPTTYPE_TRANSACTION, "用户", null, "用户登录[ID:{0},名称:{1},方式:{2}]",
					new Object[] { user.getId(), user.getUserName(), "json" });
		} catch (UnknownAccountException e) {
			e.printStackTrace();
			error = "登录出错";
			result.setDesc(error);
			if (SecurityUtils.getSubject() != null) {
				SecurityUtils.getSubject().logout();
			}
		} catch (IncorrectCredentialsException e) {
			e.printStackTrace();
			error = "登录出错";
			result.setDesc(error);
			if (SecurityUtils.getSubject() != null) {
				SecurityUtils.getSubject().logout();
			}
		} catch (ExcessiveAttemptsException e) {
			// Only a Shiro lockout gets its own message. Unknown account, wrong password and other
			// authentication errors all return the same generic text.
			e.printStackTrace();
			error = "账号被锁定，请稍后再试";
			result.setDesc(error);
			if (SecurityUtils.getSubject() != null) {
				SecurityUtils.getSubject().logout();
			}
		} catch (AuthenticationException e) {
			e.printStackTrace();
			error = "登录出错";
			result.setDesc(error);
			if (SecurityUtils.getSubject() != null) {
				SecurityUtils.getSubject().logout();
			}
		} catch (ValidCaptchaException e) {
			// Captcha mismatches are reported separately so the client can tell the user to retype
			// the code.
			e.printStackTrace();
			error = "验证码不正确";
			result.setDesc(error);
			if (SecurityUtils.getSubject() != null) {
				SecurityUtils.getSubject().logout();
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = "登录出错";
			result.setDesc(error);
			if (SecurityUtils.getSubject() != null) {
				SecurityUtils.getSubject().logout();
			}
		}

		return result;
	}

	/**
	 * 已登录过的 -->直接进入主界面
	 */
	@RequestMapping(value = "/user/remLogin")
	public ModelAndView remLogin(HttpServletRequest req) {
		Subject subject = SecurityUtils.getSubject();
		UsernamePasswordToken token = null;
		UserEntity currUser = null;
		String error = null;
		try {
			// Continues only when the subject is authenticated or remembered; otherwise the
			// request is sent back to the login page.
			if (subject == null || (!subject.isAuthenticated() && !subject.isRemembered())) {
				subject.logout();
				return new ModelAndView("redirect:" + adminPath + "/index");
			}
			currUser = UserUtils.initCurrendUser();
			// Logs in again with the password stored on the current user record and keeps
			// remember-me switched on.
			token = new UsernamePasswordToken(currUser.getLoginName(), currUser.getPassword());
			token.setRememberMe(true);
			subject.login(token);

			// 初始化用户信息，更新用户最后登录信息
			userService.initLoginUser(currUser);
			// 设置用户信息到缓存
			UserUtils.updateCurrendUserCache(currUser);

			if (currUser.getOrgs() != null && currUser.getOrgs().size() > 1) {// 如果用户属于多个组织，进入选择组织界面
				// A multi-org user gets the selection view directly, without a login log entry and
				// without the redirect to main.
				return new ModelAndView("common/selectOrgs");
			}
			sysLog.log(SysLogger.OPTTYPE_TRANSACTION, "用户", null, "用户登录[ID:{0},名称:{1},方式:{2}]",
					new Object[] { currUser.getId(), currUser.getUserName(), "记住用户名" });
		} catch (Exception e) {
			// Any exception counts as a failed login. The message, or the exception text when
			// there is no message, is passed to the index page as "error".
			error = e.getMessage() != null ? e.getMessage() : e.toString();// 无消息的异常也算登录失败
			e.printStackTrace();
		}
		if (error != null) {
			req.setAttribute("error", error);
			return new ModelAndView("redirect:" + adminPath + "/index").addObject("error", error);
		} else {
			return new ModelAndView("redirect:" + adminPath + "/main");
		}
	}

	/**
	 * 进入选择单位界面
	 */
	@RequestMapping(value = "/toSelectOrg")
	public String toSelectOrg() {
		return "/common/selectOrgs";
	}

	/**
	 * 登录至所选组织机构，进入主界面
	 */
	@RequestMapping(value = "/user/loginOrg")
	public ModelAndView loginOrg() {
		// A missing orgId arrives as an empty string and is passed on unchanged to loginOrg.
		String orgId = RequestUtils.getStringParam("orgId", "");// 获取选择的组织机构id
		UserEntity currUser = UserUtils.getCurrendUser();
		// 用户登录至组织机构
		userService.loginOrg(currUser, orgId);
		// 设置用户信息到缓存
		UserUtils.updateCurrendUserCache(currUser);

		return new ModelAndView("redirect:" + adminPath + "/main");
	}

	/**
	 * 注销当前登录用户
	 */
	@RequestMapping(value = "/logout")
	public ModelAndView logout(HttpServletRequest req) {
		final UserEntity currentUser = UserUtils.getCurrendUser();
		// The logout is logged before the subject logs out.
		sysLog.log(SysLogger.OPTTYPE_TRANSACTION, "用户", null, "用户退出[ID:{0},名称:{1}]", new Object[] { currentUser.getId(), currentUser.getUserName() });
		// 注销当前subject
		Subject user = SecurityUtils.getSubject();
		user.logout();

		return new ModelAndView("redirect:" + adminPath + "/index");
	}

	/**
	 * 登录成功后的主页面
	 */
	@RequestMapping(value = { "/main" })
	public String mainPage(HttpServletRequest req) {
		String mainPage; // 目标主页面

		// Mobile devices get the wap view and every other device gets the desktop view.
		Device device = DeviceUtils.getCurrentDevice(req);
		if (device.isMobile()) {
			mainPage = "/wap/Main";
		} else {
			mainPage = "Main";
		}

		return mainPage;
	}

	/**
	 * 登录界面
	 */
	@RequestMapping(value = { "/index", "",
			"${adminPath}" }, method = RequestMethod.GET)
	public String indexPage(HttpServletRequest req) {
		// Opening the login page always ends any current login first.
		if (SecurityUtils.getSubject() != null) { // 先注销用户
			SecurityUtils.getSubject().logout();
		}
		String indexPage;
		// 判断用户是否为手机端登录
		final Device device = DeviceUtils.getCurrentDevice(req);
		if (device.isMobile()) {
			indexPage = "/wap/Index";
		} else {
			indexPage = "Index";
		}

		return indexPage;
	}

	/**
	 * Lets the service be set by hand as well as through autowiring.
	 */
	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}
}
