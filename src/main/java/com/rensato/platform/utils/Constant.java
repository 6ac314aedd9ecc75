/*
 * Holds one shared path-prefix string constant, "/sys".
 */
package com.rensaTo.platform.utils;

/**
 * 
 * @描述 映射共用的地址信息
 *
 */
public class Constant{

	public static final String sysCtx = "/sys";
	
}
