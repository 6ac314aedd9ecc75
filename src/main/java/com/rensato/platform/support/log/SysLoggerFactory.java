/*
 * Returns a new UserLogger per call, named by a class's full name or a string.
 */
package com.rensato.platform.support.log;

public class SysLoggerFactory {
	public static SysLogger getLogger(Class<?> clazz) {
    	return getLogger(clazz.getName());
	}

	public static SysLogger getLogger(String name) {
	        return new UserLogger(name);
	}
}
