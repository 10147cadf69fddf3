/*
 * Constants naming the SQLite database file, its table and the schema version.
 */
package com.caldenex.qye.utils;

public class DbUtil {
	public static final String DATABASE_NAME = "VideoPlay.db";// 数据库名
	public static final String TABLE_NAME = "video";// 表名
	public static final int VERSION = 1;// 版本号
}
