package com.caldenex.qye.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one process-wide DbHelper shared by every caller of getInstance.
 */
public class DbManager {
	private static DbHelper helper;

	/**
	 * 实例化数据库
	 * 
	 * @param context
	 * @return DbHelper 数据库的帮助类
	 */
	public static DbHelper getInstance(Context context) {
		// The first context passed creates the helper; later calls return that helper and ignore
		// their context.
		if (helper == null) {
			helper = new DbHelper(context);
		}
		return helper;
	}

	/**
	 * 关闭数据库
	 * 
	 * @param db
	 */
	public static void closeDb(SQLiteDatabase db) {
		// A null db is a no-op, so callers may close without checking.
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 执行sql语句
	 * 
	 * @param db
	 * @param sql
	 */
	public static void execSql(SQLiteDatabase db, String sql) {
		// Null or empty SQL is skipped, not run.
		if (db != null && sql != null && !"".equals(sql)) {
			db.execSQL(sql);
		}
	}

	/**
	 * 添加
	 * 
	 * @param db
	 * @param table
	 *            //表名
	 * @param nullColumnHack
	 *            //空列
	 * @param values
	 *            //指的是这个表中的字段的内容
	 * @return long 新插入行的ID，失败时为-1
	 */
	public static long insertData(SQLiteDatabase db, String table,
			String nullColumnHack, ContentValues values) {
		// A null db returns 0, which differs from the -1 that insert returns on failure.
		long count = 0;
		if (db != null) {
			count = db.insert(table, nullColumnHack, values);
		}
		return count;
	}

	/**
	 * 修改
	 * 
	 * @param db
	 * @param table
	 * @param value
	 * @param where
	 * @param whereArgs
	 * @return long 成功修改的个数
	 */
	public static long updateData(SQLiteDatabase db, String table,
			ContentValues value, String where, String[] whereArgs) {
		long count = 0;
		if (db != null) {
			count = db.update(table, value, where, whereArgs);
		}
		return count;
	}

	/**
	 * 删除
	 * 
	 * @param db
	 * @param table
	 * @param where
	 * @param whereArgs
	 * @return long 成功删除的个数
	 */
	public static long deleteData(SQLiteDatabase db, String table,
			String where, String[] whereArgs) {
		long count = 0;
		if (db != null) {
			count = db.delete(table, where, whereArgs);
		}
		return count;
	}

	/**
	 * 查询
	 * 
	 * @param db
	 * @param table
	 *            //表名
	 * @param columns
	 *            //查询的字段名称
	 * @param selection
	 *            //条件
	 * @param selectionArgs
	 * @return List<Map<String,Object>> //存储查询信息
	 */
	public static List<Map<String, Object>> queryData(SQLiteDatabase db,
			String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
		// A null db gives an empty list, never null.
		if (db != null) {
			Cursor cursor = db.query(table, columns, selection, selectionArgs,
					groupBy, having, orderBy);
			// Each row is read by fixed names, so columns must include _id, currentPosition and
			// currentPlayIndex, or be null to select all.
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				int index = cursor.getColumnIndex("_id");
				map.put("_id", cursor.getInt(index));
				index = cursor.getColumnIndex("currentPosition");
				map.put("currentPosition", cursor.getInt(index));
				index = cursor.getColumnIndex("currentPlayIndex");
				map.put("currentPlayIndex", cursor.getInt(index));
				lists.add(map);
			}
			// Closed only after every row is copied into maps, so the returned list stays usable.
			cursor.close();
		}
		return lists;
	}
}
