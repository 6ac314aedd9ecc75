/*
 * Ties the J2Cache channel to the web application's lifecycle, opening it at startup and closing
 * it at shutdown.
 */
package com.rensaTo.platform.listener;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import net.oschina.j2cache.J2Cache;

public class ContextListener implements ServletContextListener{

	public void contextInitialized(ServletContextEvent sce) {
		/*
		 * 为了在程序启动的时候初始化缓存通道的其他相关配置
		 */
		J2Cache.getChannel();
	}

	public void contextDestroyed(ServletContextEvent sce) {
		J2Cache.getChannel().close();
		try {
			// Blocks shutdown for one second after closing; an interruption is only printed, not
			// rethrown.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
