/*
 * Handles signing in and out with Apache Shiro. jsonLogin decodes a Base64 JSON payload, checks
 * the session captcha, and logs in with an MD5-hashed password. remLogin logs in again for a
 * subject that is already authenticated or remembered. After either login the order is fixed:
 * UserUtils builds the current user, UserService initialises it, then the user cache is refreshed.
 * A user with more than one organisation is sent to organisation selection, which ends in
 * loginOrg. adminPath from configuration is the prefix of every redirect.
 */
package com.rensato.platform.controller;

import com.rensato.core.utils.JsonUtils;
import com.rensato.core.utils.PropertyUtil;
import com.rensato.core.utils.RequestUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.exception.ValidCaptchaException;
import com.rensato.platform.model.LoginEntity;
import com.rensato.platform.model.UserEntity;
import com.rensato.platform.service.UserService;
import com.rensato.platform.support.log.SysLogger;
import com.rensato.platform.support.log.SysLoggerFactory;
import com.rensato.platform.support.security.UserUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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

@Controller
public class LoginAction {
	@Autowired
	private UserService userService;

	/**
	 * Resolved from the adminPath property and used as the prefix of every redirect in this class.
	 */
	@Value("${adminPath}")
	protected String adminPath;
	
	private SysLogger sysLog = SysLoggerFactory.getLogger(LoginAction.class);
	
	/**
	 * json登录
	 */
	@RequestMapping(value = "/jsonLogin", method = RequestMethod.POST)
	public @ResponseBody Object jsonLogin(String code, HttpServletRequest req) {
		UserEntity user = null;
		String error = null;
		// Starts as a failure, so each catch branch only sets the description and the method
		// always returns a ResultData without throwing.
		ResultData result =ResultData.FAILURE();
		try {
			// 验证码判断
			String kaptchaExpected = (String) req.getSession().getAttribute(
					com.google.code.kaptcha.Constants.KAPTCHA_SESSION_KEY);
			// 退出登录
			if (SecurityUtils.getSubject() != null)
				SecurityUtils.getSubject().logout();

			// Fetched again after logout so the login below works on the current subject.
			Subject subject = SecurityUtils.getSubject();
			UsernamePasswordToken token = null;
			// Read from the request parameter canRememberMe, defaulting to false when absent.
			Boolean canRememberMe = RequestUtils.getBooleanParam("canRememberMe",false);
			// code is Base64 of UTF-8 JSON; bad Base64 or JSON falls into the generic Exception
			// branch below.
			String jsonData = new String(Base64Utils.decodeFromString(code), "UTF-8");
			LoginEntity currUser = JsonUtils.converObjectFromJson(jsonData, LoginEntity.class);

			//判断是否需要校验验证码
			if(PropertyUtil.getBooleanValue("platform.login.validCaptcha",true)){
				String kaptchaReceived = currUser.getCaptcha();
				if (kaptchaReceived == null
						|| !kaptchaReceived.equalsIgnoreCase(kaptchaExpected)) {
					throw new ValidCaptchaException("验证码不正确");
				}
			}
			
			if (subject == null || !subject.isAuthenticated()) {

				// The realm receives the 32-character lowercase hex MD5 digest of the UTF-8
				// password, not the plain text.
				String md5Password = DigestUtils.md5DigestAsHex(currUser
						.getPassword().getBytes(StandardCharsets.UTF_8));

				token = new UsernamePasswordToken(currUser.getLoginName(),
						md5Password);
				token.setRememberMe(canRememberMe);
				// A failed login throws a Shiro AuthenticationException subclass, which is handled
				// by the catch blocks below.
				subject.login(token);
			}
			// initCurrendUser must run after subject.login, and initLoginUser before
			// updateCurrendUserCache, so that the cache holds the fully prepared user.
			user =UserUtils.initCurrendUser();
			userService.initLoginUser(user);
			UserUtils.updateCurrendUserCache(user);
			result = ResultData.SUCCESS();
			//如果用户有多个组织，则跳转到选择组织页面
			if(user.getOrgs()!= null && user.getOrgs().size() >1){
				// State 4 tells the client to go to organisation selection; with zero or one
				// organisation the default success state stays.
				result.setState(4);
			}
			
			sysLog.log(SysLogger.OPTTYPE_TRANSACTION,"用户",null,"用户登录[ID:{0},名称:{1},方式:{2}]",new Object[]{user.getId(),user.getUserName(),"json"});

		}catch (UnknownAccountException e) {
			e.printStackTrace();
			error = "登录出错,请输入正确的用户名及密码";
			result.setDesc(error);
		}catch (IncorrectCredentialsException e) {
			e.printStackTrace();
			error = "登录出错,请输入正确的用户名及密码";
			result.setDesc(error);
		} catch (ExcessiveAttemptsException e) {
			e.printStackTrace();
			error = "账号被锁定，请稍后再试";
			result.setDesc(error);
		} catch (AuthenticationException e) {
			e.printStackTrace();
			error = "登录出错,请输入正确的用户名及密码";		
			result.setDesc(error);
		} catch (ValidCaptchaException e) {
			e.printStackTrace();
			error = "验证码不正确";
			result.setDesc(error);
		} catch (Exception e) {
			e.printStackTrace();
			error = "登录出错,请输入正确的用户名及密码";
			result.setDesc(error);
		}
		return result;
	}
	
	@RequestMapping("/user/remLogin")
	public ModelAndView remLogin(HttpServletRequest req){
		Subject subject =SecurityUtils.getSubject(); 
		UsernamePasswordToken token = null;
		UserEntity currUser = null;
		String error = null;
		try{
			if(subject == null|| (!subject.isAuthenticated() && !subject.isRemembered())){
				subject.logout();
				return new ModelAndView("redirect:"+adminPath+"/index");
			}
			currUser = UserUtils.initCurrendUser();
			// The token carries the password already held on the current user object as is,
			// whereas jsonLogin hashes the entered password.
			token = new UsernamePasswordToken(currUser.getLoginName(),currUser.getPassword());
			token.setRememberMe(true);
			subject.login(token);
			userService.initLoginUser(currUser);
			UserUtils.updateCurrendUserCache(currUser);
			//如果用户有多个组织，则跳转到选择组织页面
			if(currUser.getOrgs()!= null && currUser.getOrgs().size() >1){
				// A user with more than one organisation gets the selection view directly, so the
				// login log entry and the main redirect are skipped.
				return new ModelAndView("common/selectOrgs");
			}
			
			//用户登录的日志记录
			sysLog.log(SysLogger.OPTTYPE_TRANSACTION,"用户",null,"用户登录[ID:{0},名称:{1},方式:{2}]",new Object[]{currUser.getId(),currUser.getUserName(),"记住用户名"});
		}catch(Exception e){
			error = e.getMessage() != null ? e.getMessage() : e.toString();// 无消息的异常也算登录失败
			e.printStackTrace();
		}
		if(error!=null){
			req.setAttribute("error", error);
			// The error is both set on the request and added to the model; on a redirect Spring
			// appends model attributes to the URL, so the index page can read it as a parameter.
			return new ModelAndView("redirect:"+adminPath+"/index").addObject("error", error);
		}
		return new ModelAndView("redirect:"+adminPath+"/main");
	}	
	
	@RequestMapping("/toSelectOrg")
	public String toSelectOrg(){
		return "/common/selectOrgs";
	}
	
	@RequestMapping("/user/loginOrg")
	public ModelAndView loginOrg(){
		// orgId defaults to an empty string when absent and is passed on unchecked.
		String orgId = RequestUtils.getStringParam("orgId","");
		UserEntity currUser = UserUtils.getCurrendUser();
		userService.loginOrg(currUser, orgId);
		// The cache is refreshed after loginOrg so that later reads of the current user see the
		// chosen organisation.
		UserUtils.updateCurrendUserCache(currUser);
		return new ModelAndView("redirect:"+adminPath+"/main");
	}
	
	@RequestMapping("/logout")
	public ModelAndView logout(HttpServletRequest req) {
		// The logout entry is logged and Shiro logout runs only when a current user exists; the
		// redirect to adminPath happens either way.
		UserEntity currentUser = UserUtils.getCurrendUser();
		if(currentUser!=null){
			sysLog.log(SysLogger.OPTTYPE_TRANSACTION,"用户",null,"用户退出[ID:{0},名称:{1}]",new Object[]{currentUser.getId(),currentUser.getUserName()});
			Subject subject = SecurityUtils.getSubject();
			subject.logout();
		}
		return new ModelAndView("redirect:" + adminPath);
	}

	@RequestMapping("/main")
	public String mainPage(HttpServletRequest request,HttpServletResponse response) throws IOException {
		return "Main";
	}

	/**
	 * Answers GET on /index, on the empty path and on the configured adminPath placeholder.
	 */
	@RequestMapping(value = { "/index", "","${adminPath}" }, method = RequestMethod.GET)
	public String indexPage(HttpServletRequest req) {
		return "Index";
	}
	
	public UserService getUserService() {
		return userService;
	}
	public void setUserService(UserService userService) {
		this.userService = userService;
	}
}
