/*
 * Creates the J2Cache channel when the web application starts, and closes it on shutdown, then
 * pauses one second before returning.
 */
package com.rensato.core.listener;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import net.oschina.j2cache.J2Cache;

public class ContextListener implements ServletContextListener{
	
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		J2Cache.getChannel();
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		J2Cache.getChannel().close();
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
