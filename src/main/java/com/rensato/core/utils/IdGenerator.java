/*
 * Hands out ids from one shared IdWorker, whose worker id comes from core.workerId and defaults to
 * 1.
 */
package com.rensato.core.utils;

public class IdGenerator {
	
	private final static IdWorker idWorker = new IdWorker(PropertyUtil.getLongValue("core.workerId",1L),0);
	
	public static String nextId(){
		return String.valueOf(idWorker.nextId());
	}
	
	public static long nextLongId(){
		return idWorker.nextId();
	}
}
