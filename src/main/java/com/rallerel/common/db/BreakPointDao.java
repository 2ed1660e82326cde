/*
 * Stores and reads playback resume points in the VIDEO_POSITION table of the "playinfo.db" SQLite
 * database through PlayerDBHelper. Each record holds an id (vid), a uid, the play URL, a position,
 * a date and a duration. saveBreakPoint picks the next vid itself from the current maximum, so
 * callers never supply one. The finders map columns by position, and every write swallows and
 * prints its exceptions instead of throwing.
 */
package com.rallerel.common.db;

import android.content.Context;
import android.database.Cursor;

import com.rallerel.common.utils.Loger;

/**
 * 数据库操作接口
 *
 */
public class BreakPointDao {
	
	private static final String TAG = "BreakPointDao";
	
	/**
	 * The one helper opened by the constructor; close() releases it, so it should be called when
	 * the DAO is no longer used.
	 */
	private PlayerDBHelper dbHelper;
	
	public BreakPointDao(Context context){
		dbHelper = new PlayerDBHelper(context, "playinfo.db", null, 3);
	}

	/**
	 * 保存断点
	 */
	public int saveBreakPoint(BreakPoint vo){
		
		// An aggregate query without GROUP BY always returns exactly one row, so moveToNext
		// succeeds and the new vid is the current maximum plus one (for example, a max of 7 gives
		// 8).
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select max(vid) from VIDEO_POSITION", new String[]{});
		if (cursor.moveToNext()){
			vo.setVid( cursor.getInt(0) + 1 );
		}
		try {
			dbHelper.getReadableDatabase().execSQL("insert into VIDEO_POSITION (vid, uid, url, " +
				"pos, vdate, duration) values(?,?,?,?,?,?)", 
				new Object[]{vo.getVid(), vo.getUid(), vo.getPlayUrl(), 
				vo.getPos(), vo.getDate(), vo.getDuration()});
			
			Loger.d(TAG, "-----------saved BreakPoint : " + vo.getVid());
			
			// The generated vid is also written back into vo, so a caller can later update or
			// delete this same row with it.
			return vo.getVid();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null){
				// The finally block runs even after the return above, so the max() cursor is
				// closed on both success and failure.
				cursor.close();
			}
		}
		// A result of 0 means the insert threw.
		return 0;
	}

	/**
	 * 更新断点
	 */
	public void update(BreakPoint vo){
		try {
			dbHelper.getReadableDatabase().execSQL("update VIDEO_POSITION set uid=?,url=?,pos=?,vdate=?," +
				"duration=? where vid=?", 
				new Object[]{vo.getUid(), vo.getPlayUrl(), vo.getPos(), 
				vo.getDate(), vo.getDuration(), vo.getVid()});
			
			Loger.d(TAG, "-----------update breakpoint:"+vo.getPos());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据vid查找断点
	 */
	public BreakPoint findById(int vid){
		
		// Only the first matching row is read, and columns are taken by index, which assumes the
		// table order vid, uid, url, pos, vdate, duration.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from VIDEO_POSITION where vid=?", 
			new String[]{ String.valueOf(vid) });
		BreakPoint vo = null;
		try {
			if (cursor.moveToNext()){
				vo = new BreakPoint();
				vo.setVid( cursor.getInt(0) );
				vo.setUid( cursor.getString(1) );
				vo.setPlayUrl( cursor.getString(2) );
				vo.setPos( cursor.getInt(3) );
				vo.setDate( cursor.getLong(4) );
				vo.setDuration( cursor.getInt(5) );
			}
			
			Loger.d(TAG, "-----------find breakpoint : " + (vo != null ? String.valueOf(vo.getPos()) : "null"));
			return vo;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		// Reached only when reading the cursor threw; vo may then be partly filled or null.
		return vo;
	}

	/**
	 * 根据uid查找断点
	 */
	public BreakPoint findByUid(String uid){
		
		// If several rows share this uid, only the first returned row becomes the result; a null
		// uid as a bind argument makes rawQuery throw before the try.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from VIDEO_POSITION where uid=?", 
			new String[]{ uid });
		BreakPoint vo = null;
		try {
			if (cursor.moveToNext()){
				vo = new BreakPoint();
				vo.setVid( cursor.getInt(0) );
				vo.setUid( cursor.getString(1) );
				vo.setPlayUrl( cursor.getString(2) );
				vo.setPos( cursor.getInt(3) );
				vo.setDate( cursor.getLong(4) );
				vo.setDuration( cursor.getInt(5) );
			}
			if(vo != null)
				Loger.d(TAG, "-----------find breakpoint : " + vo.getPos());
			else
				Loger.d(TAG, "-----------find breakpoint : null");
			return vo;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return vo;
	}
	
	/**
	 * 根据vid删除断点
	 */
	public void removeBreakPoint(int id){
		try {
			dbHelper.getReadableDatabase().execSQL("delete from VIDEO_POSITION where vid=?", 
				new Object[]{ id });
			
			Loger.d(TAG, "-----------remove breakpoint : " + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据uid删除断点
	 */
	public void removeBreakPoint(String uid){
		try {
			dbHelper.getReadableDatabase().execSQL("delete from VIDEO_POSITION where uid=?", 
				new Object[]{ uid });
			
			Loger.d(TAG, "-----------remove breakpoint : " + uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes every row, not just the rows of one uid.
	 */
	public void removeAll(){
		try {
			// SQLite has no TRUNCATE; an unqualified DELETE clears the table
			dbHelper.getReadableDatabase().execSQL("delete from VIDEO_POSITION");
			
			Loger.d(TAG, "-----------remove all");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭数据库
	 */
	public void close(){
		if(dbHelper != null)
			dbHelper.close();
	}
}
