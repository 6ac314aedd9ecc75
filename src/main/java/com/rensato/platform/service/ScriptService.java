/*
 * Evaluates Groovy script text in a new GroovyShell on each call, exposing the current user, a
 * UserUtils instance and a caller-supplied map to the script.
 */
package com.rensato.platform.service;

import com.rensato.platform.model.UserEntity;
import com.rensato.platform.support.security.UserUtils;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 脚本服务类
 *
 */
@Service("scriptService")
public class ScriptService {
	/**
	 * 执行脚本
	 * @param scriptContent
	 * @return
	 */
	public Object parseGroovyScript(String scriptContent) {
		return parseGroovyScript(scriptContent,null);
	}

	/**
	 * 执行脚本，并注入map对象与用户
	 * @param scriptContent
	 * @param vars
	 * @return
	 */
	public Object parseGroovyScript(String scriptContent, Map<String, Object> vars) {
		// The script sees three variables: UserUtils, user and map. A null vars is replaced by an
		// empty map, so map is never null inside the script.
		Binding binding = new Binding();// 创建绑定对象。
		GroovyShell shell = new GroovyShell(binding);
		UserEntity user = UserUtils.getCurrendUser();
		binding.setVariable("UserUtils",new UserUtils());//支持调用
		binding.setVariable("user", user);
		if(vars==null){
			vars=new HashMap<String,Object>();
		}
		binding.setVariable("map", vars);
		// Returns the value of the script's last evaluated statement.
		return shell.evaluate(scriptContent);
	}
}
