/*
 * Stores the context that Spring passes when it creates this bean in a static field. The static
 * getBean calls work only after that bean has been created.
 */
package com.rensato.core.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有Spring的ApplicationContext，供非Spring管理的类静态取得Bean（需在Spring配置中声明为Bean）
 */
public class SpringContextHolder implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getBean(String name) {
		// The cast is unchecked, so a wrong target type fails with ClassCastException where the
		// result is assigned.
		return (T) applicationContext.getBean(name);
	}

	public static <T> T getBean(Class<T> requiredType) {
		return applicationContext.getBean(requiredType);
	}
}
