/*
 * Integer codes, 1 to 4, for where attachment content is stored.
 */
package com.rensato.platform.support;

public class AttachmentStorageType {
	/** 数据保存在数据库 */
	public static final int DATABASE = 1;
	/** 数据保存在文件中 */
	public static final int FILE = 2;
	/** 数据保存在数据库外的文件中 */
	public static final int OUTFILE = 3;
	/** 使用文件系统保存 */
	public static final int FILESYS = 4;
}
