/*
 * Handles form login, remembered-user login, logout and two page views for the admin area. login
 * and remLogin follow the same path: build a Shiro UsernamePasswordToken, call subject.login,
 * reload the user through BasicUserUtils.getCurrendUser, fill its roles and permissions with
 * basicUserService.initLoginUser, then store it with BasicUserUtils.updateCurrendUserCache. A
 * failure puts a message in the "error" request attribute and renders the Index view. Success
 * redirects to adminPath + "/main".
 */
package com.rensaTo.platform.security;

import com.rensaTo.platform.user.BasicUserEntity;
import com.rensaTo.platform.user.BasicUserService;
import com.rensaTo.platform.utils.RequestUtils;

import javax.servlet.http.HttpServletRequest;

import java.nio.charset.StandardCharsets;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 登录相关入口
 */
@Controller
public class BasicUserLoginAction {

	@Autowired
	private BasicUserService basicUserService;

	/**
	 * Resolved from the adminPath property; it prefixes the post-login redirect and is also one of
	 * the paths mapped to indexPage.
	 */
	@Value("${adminPath}")
	protected String adminPath;
	/**
	 * 登陆验证 , 成功后跳转到主页面
	 * 
	 * @param currUser
	 * @param req
	 * @return
	 */
	@RequestMapping(value = { "/login" })
	public ModelAndView login(BasicUserEntity currUser, HttpServletRequest req) {
		Subject subject = SecurityUtils.getSubject();
		UsernamePasswordToken token = null;
		//是否记住我
		Boolean canRememberMe = RequestUtils.getBooleanParam("canRememberMe", false);
		String error = null;
		try {
			// An already authenticated subject skips this block but still has its user reloaded
			// and cached below. Otherwise the submitted password becomes a 32-character lowercase
			// hex MD5 digest, the same form BasicUserService.saveUser writes to the database.
			if (null == subject || !subject.isAuthenticated()) {
				/**
				 * MD5加密为32位长度
				 */
				String md5Password = DigestUtils.md5DigestAsHex(currUser
						.getPassword().getBytes(StandardCharsets.UTF_8));
				token = new UsernamePasswordToken(currUser.getLoginName(),
						md5Password);
				//控制是否记住我
				token.setRememberMe(canRememberMe);
				// The remember-me flag comes from the canRememberMe request parameter, false when
				// absent, and travels with the token into subject.login.
				subject.login(token);
			}
			/**
			 * 重新设置session用户
			 */
			BasicUserEntity user = BasicUserUtils.getCurrendUser();
			// 初始化用户角色和权限
			basicUserService.initLoginUser(user);
			BasicUserUtils.updateCurrendUserCache(user);
		} catch (UnknownAccountException e) {
			// The catches run from the most specific Shiro exceptions to AuthenticationException
			// and then Exception, since Java rejects a subclass catch placed after its superclass.
			// An unknown account and a wrong password give the same message.
			error = "用户名/密码错误";
			if (null != token) {
				token.clear();//清除用户密码，让前台重新输入
			}
		} catch (IncorrectCredentialsException e) {
			error = "用户名/密码错误";
			if (null != token) {
				token.clear();//清除用户密码，让前台重新输入
			}
		} catch (AuthenticationException e) {
			error = "其他错误：" + e.getMessage();
			if (null != token) {
				token.clear();//清除用户密码，让前台重新输入
			}
		} catch (Exception e) {
			// Anything else ends here with the generic message, including a failure while
			// reloading, initialising or caching the user after login.
			error = "未知错误";
			e.printStackTrace();
			if (null != token) {
				token.clear();//清除用户密码，让前台重新输入
			}
		}
		if(error != null){
			req.setAttribute("error", error);
			return new ModelAndView("Index");
		}else{
			return new ModelAndView("redirect:" + adminPath + "/main");
		}
	}
	/**
	 * cookie方式登录
	 * @param req
	 * @return
	 */
	@RequestMapping(value = { "/remLogin" })
	public ModelAndView remLogin(HttpServletRequest req) {
		Subject subject = SecurityUtils.getSubject();
		UsernamePasswordToken token = null;
		BasicUserEntity currUser = null;
		String error = null;
		try {
			// Only a subject that is neither authenticated nor remembered goes back to the Index
			// page; a remembered subject continues to a full login below.
			if (null == subject || (!subject.isAuthenticated() && !subject.isRemembered())) {
				subject.logout();
				return new ModelAndView("Index");
			}
			currUser = UserUtils.getCurrendUser_2();
			// Unlike login, no MD5 step is applied here: the password from currUser goes into the
			// token as it is.
			token = new UsernamePasswordToken(currUser.getLoginName(),
					 currUser.getPassword());//记住我登录，直接使用已保存的密码
			//控制是否记住我
			token.setRememberMe(true);
			subject.login(token);
			/**
			 * 重新设置session用户
			 */
			BasicUserEntity user = BasicUserUtils.getCurrendUser();
			// 初始化用户角色和权限
			basicUserService.initLoginUser(user);
			BasicUserUtils.updateCurrendUserCache(user);
		} catch (Exception e) {
			// Any failure logs the subject out before the error is shown.
			subject.logout();
			error = e.getMessage() != null ? e.getMessage() : e.toString();// 无消息的异常也算登录失败
			e.printStackTrace();
		}
		if(error != null){
			req.setAttribute("error", error);
			return new ModelAndView("Index");
		}else{
			return new ModelAndView("redirect:" + adminPath + "/main");
		}
	}


	@RequestMapping(value = "/logout")
	public ModelAndView logout() {
		Subject user = SecurityUtils.getSubject();
		user.logout();
		return new ModelAndView("Index");
	}

	
	//跳转到主页面
	@RequestMapping(value = { "/main" })
    public String mainPage(){
        return  "Main"; //对应页面名称
    }
	
	
	/**
	 * "" maps the application root, and "${adminPath}" is resolved from the same property as the
	 * field, so both show the Index page.
	 */
	@RequestMapping(value = { "/index", "", "${adminPath}" })
    public String indexPage(){
        return  "Index"; //对应页面名称
    }
}
