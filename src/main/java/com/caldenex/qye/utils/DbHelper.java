/*
 * Opens the playback-history database and creates the table of saved position and episode index
 * per video.
 */
package com.caldenex.qye.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 视频播放记录数据库：表 video 保存每个视频（_id 为视频id）播放到的位置和播放的集数
 */
public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		super(context, DbUtil.DATABASE_NAME, null, DbUtil.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DbUtil.TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY, currentPosition INTEGER, currentPlayIndex INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table, so every saved position is lost whenever DbUtil.VERSION
		// rises.
		db.execSQL("DROP TABLE IF EXISTS " + DbUtil.TABLE_NAME);
		onCreate(db);
	}
}
