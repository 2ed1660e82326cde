/*
 * SQLite helper for the breakpoint table. onCreate builds VIDEO_POSITION, and a version change
 * rebuilds it from scratch.
 */
package com.rallerel.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 播放断点数据库
 */
public class PlayerDBHelper extends SQLiteOpenHelper {

	public PlayerDBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// BreakPointDao按位置读取列，顺序必须是 vid, uid, url, pos, vdate, duration
		db.execSQL("create table if not exists VIDEO_POSITION (vid integer primary key, uid text, url text, "
				+ "pos integer, vdate integer, duration integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every saved breakpoint instead of migrating rows, so the table comes
		// back empty.
		db.execSQL("drop table if exists VIDEO_POSITION");
		onCreate(db);
	}
}
