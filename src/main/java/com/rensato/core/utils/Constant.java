/*
 * Holds a shared path prefix for the system context.
 */
package com.rensato.core.utils;

public class Constant {

	public final static String sysCtx = "/sys";
	
}
