/*
 * Static player helpers for the whole app. The module holds the chosen player type, resume-point
 * persistence through BreakPointDao (gated by the sBreakPoint flag), a single floating overlay
 * window added through WindowManager, mm:ss formatting, and native library loading after an ini
 * matching the CPU type is copied from assets. findBreakPoint and saveBreakPoint share the cached
 * static breakPoint. A find followed by saves makes later saves update the same row, while a save
 * with no cached record inserts a new one. Static state is shared by every caller.
 */
package com.rallerel.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.rallerel.common.db.BreakPoint;
import com.rallerel.common.db.BreakPointDao;
import com.rallerel.common.widget.FloatWindow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Formatter;
import java.util.Locale;

/**
 * 播放控制类
 */
public class PlayerUtil {

	private static String TAG = "PlayerUtil";
	
	// 播放器类型:系统/Arc/Imgo
	public final static int PLAYER_TYPE_SYSTEM = 0;
	public final static int PLAYER_TYPE_ARCPLAYER = 1;
	public final static int PLAYER_TYPE_IMGOPLAYER = 2;
	
	private static String _strFileDir = null;
	private static String _strLibsDir = null;
	private static boolean _bOuputLog = true;
	private static E_ARM_INTYPE _eARMInType = getArmInType();
	private enum E_ARM_INTYPE{
		arm9e,
		arm11,
		neon;
	}
	
	/**
	 * One shared params object: openFloatWindow rewrites it on each call, and
	 * getWindowManagerParams gives callers the same instance to adjust the overlay.
	 */
	private static WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	private static int playerType = PLAYER_TYPE_ARCPLAYER;
	/**
	 * False by default, so find, save and remove of resume points do nothing until
	 * setSaveBreakPoint(true) is called.
	 */
	private static boolean sBreakPoint;
	
	/**
	 * The resume point currently in use; it is replaced by every findBreakPoint call, including
	 * with null when no row matches.
	 */
	private static BreakPoint breakPoint;
	
	/**浮动面板参数*/
	public static WindowManager.LayoutParams getWindowManagerParams() {
		return wmParams;
	}
	
	/**获取WindoeManager修改浮动面板*/
	public static WindowManager getWindowManager(Context context) {
		return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * 设置播放器类型
	 */
	public static void setPlayerType(int player_type){
		playerType = player_type;
	}
	/**获取当前播放器类型*/
	public static int getPlayerType(){
		return playerType;
	}
	
	public static void setSaveBreakPoint(boolean saveBreakPoint) {
		sBreakPoint = saveBreakPoint;
	}
	
	public static boolean isSaveBreakPoint(){
		return sBreakPoint;
	}
	
	/**
	 * 初始化断点数据库
	 */
	public static BreakPointDao initBreakPointDao(Context context){
		return new BreakPointDao(context);
	}
	
	public static BreakPoint findBreakPoint(BreakPointDao breakPointDao, String uid) {	
		if(!sBreakPoint || uid == null || uid.equals("") || breakPointDao == null)
			return null;
		// Replaces the cached record, so the next saveBreakPoint call updates this row, or inserts
		// a new one if none was found.
		breakPoint = breakPointDao.findByUid(uid);
		return breakPoint;
	}
	
	public static float findVideoPlayingPercentage(BreakPointDao breakPointDao, String uid) {
		float fScale = 0.0f;
		// Goes through findBreakPoint, so it also replaces the cached record and returns 0 when
		// saving is disabled.
		BreakPoint breakpoint = PlayerUtil.findBreakPoint(breakPointDao, uid);
		if (breakpoint == null){
			fScale = 0.0f;
		} else {
			int duration = breakpoint.getDuration();
			int position = breakpoint.getPos();
			if (duration > 0) {
				// Positions past 10 s are moved back 10 s: pos 70000 with duration 100000 gives
				// 60000/100000 = 0.6, while pos 8000 stays 8000 and gives 0.08. A duration of 0 or
				// less gives 0.
				if (position > 10*1000) position -= 1000 * 10;
				fScale = (float)position / duration;
			}
		}
		return fScale;
	}
	
	/**
	 * 删除断点
	 */
	public static void removeBreakPoint(BreakPointDao breakPointDao, BreakPoint bp){
		if(!sBreakPoint || bp == null || breakPointDao == null)
			return;
		// Deletes by the record's vid and leaves the cached breakPoint as it is.
		breakPointDao.removeBreakPoint(bp.getVid());
	}
	
	/**
	 * 生成并保存断点
	 */
	public static boolean saveBreakPoint(BreakPointDao breakPointDao, String uid, String playUrl, int currentPosition, int duration){
		
		if(!sBreakPoint || uid == null || breakPointDao == null)
			return false;
		
		// With no cached record a new row is inserted, and the DAO writes the generated vid back
		// into it. Later calls take the update path; there the uid argument is not applied, so the
		// cached record keeps its own uid and vid.
		if(breakPoint == null){
			breakPoint = new BreakPoint();
			breakPoint.setUid(uid);
			breakPoint.setPlayUrl(playUrl);
			breakPoint.setDate(System.currentTimeMillis());
			breakPoint.setPos(currentPosition);
			breakPoint.setDuration(duration);
			breakPointDao.saveBreakPoint(breakPoint);
		}else{
			breakPoint.setPlayUrl(playUrl);
			breakPoint.setDate(System.currentTimeMillis());
			breakPoint.setPos(currentPosition);
			breakPoint.setDuration(duration);
			breakPointDao.update(breakPoint);
		}
		return true;
	}
	
	private static FloatWindow floatWind;
	/**
	 * 打开浮动窗口
	 */
	public static FloatWindow openFloatWindow(Context context, boolean goBackToHome) {
		
		// Any existing overlay is removed first, so at most one FloatWindow is attached at a time.
		if(floatWind != null){
			removeFloatWindow(context);
		}
		floatWind = new FloatWindow(context.getApplicationContext());
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE; // 设置window type
		wmParams.format = 1; // 设置图片格式，效果为背景透明
		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP; // 调整悬浮窗显示的停靠位置为顶部水平居中
		wmParams.x = 0;
		wmParams.y = PlayerScreenUtil.dip2px(context, 100);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager(context).getDefaultDisplay().getMetrics(dm);
		if (dm.widthPixels > dm.heightPixels){
			wmParams.width = PlayerScreenUtil.dip2px(context, 280);
			// The height keeps a 16:9 ratio, so a width of 560 px gives a height of 315 px.
			wmParams.height = wmParams.width * 9 /16;
		} else {
			wmParams.width = PlayerScreenUtil.dip2px(context, 280);
			wmParams.height = wmParams.width * 9 /16;
		}
		getWindowManager(context).addView(floatWind, wmParams);
		if(goBackToHome){
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			// Sends the user to the home screen after the overlay is added, so the overlay stays
			// visible over other apps.
			context.startActivity(i);
		}
		return floatWind;
	}
	
	/**
	 * 关闭浮动窗口
	 */
	public static void removeFloatWindow(Context context) {
		
		WindowManager windowManager = getWindowManager(context);
		if (windowManager != null) {
			try {
				if(floatWind != null){
					floatWind.removeAllViews();
					// If removeView throws IllegalArgumentException, the catch below swallows it
					// and floatWind keeps its reference.
					windowManager.removeView(floatWind);
					floatWind = null;
				}
			} catch (IllegalArgumentException e) {
			}
		}
	}
	
	/**获取浮动窗口对象*/
	public static FloatWindow getFloatWindow(){
		return floatWind;
	}
	
	private static StringBuilder 	formatBuilder;
	private static Formatter 		mFormatter;
	
	/**时间格式化*/
	public static String stringForTime(int timeMs) {
		// The builder and formatter are created once and reused; the builder is cleared before
		// each format because Formatter appends to it.
		if (formatBuilder == null) {
			formatBuilder = new StringBuilder();
		}
		if (mFormatter == null) {
			mFormatter = new Formatter(formatBuilder, Locale.getDefault());
		}
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		// Minutes are not wrapped into hours: 3725000 ms gives 3725 s, that is 62 min 5 s, shown
		// as "62:05".
		int minutes = (totalSeconds / 60);
		formatBuilder.setLength(0);
		return  mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}
	
	/**
	 * The ini is copied before the libraries load, so the config file is in place before the
	 * native code starts.
	 */
	public static void loadLibsDir(Context context) {
		copyPlayerIni(context);
		LoadLibraray();
	}
	
	/**
	 * Uses the same cpuinfo parsing as ImgoPlayerLoader but returns the enum, and logs the buffer
	 * when no "neon" is found; any exception leaves arm9e.
	 */
	private static E_ARM_INTYPE getArmInType(){
		E_ARM_INTYPE armInType = E_ARM_INTYPE.arm9e;
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			char[] buffer = new char[1024];
			br.read(buffer);
			br.close();
			String strBuff = (new String(buffer)).toLowerCase();
			
			if(strBuff.contains("neon")){
				armInType = E_ARM_INTYPE.neon;
			}else{
				outputLog(TAG, strBuff);
				
				int architecture = 5;
				final String cpunum = "cpu architecture:";
				int nIndex = strBuff.indexOf(cpunum);
				nIndex+=cpunum.length();
				for (int i= nIndex; i<strBuff.length(); ++i){
					char ch = strBuff.charAt(i);
					if(ch <= '9' && ch >= '0'){
						architecture = ch - '0';
						break;
					}
				}
				outputLog(TAG, "architecture " + architecture);
				if(architecture <= 5){
					armInType = E_ARM_INTYPE.arm9e;
				}else{
					armInType = E_ARM_INTYPE.arm11;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return armInType;
	}
	
	private static void outputLog(String strTAG, String strInfo){
		// Always true here, so these messages are always logged.
		if(_bOuputLog){
			Log.i(strTAG, strInfo);
		}
	}
	
	private static void copyPlayerIni(Context context) {
		
		try {
			// Must run first because it fills _strFileDir; without it the File below would be
			// built from null.
			getCurAppDir(context);
			File desDir = new File(_strFileDir);
			Log.i(TAG, "copyPlayerIni in, _strFileDir " + _strFileDir);
			if (desDir.exists() || desDir.mkdirs()) {
				
				String strSrcFile = "";
				// Picks the asset file by the CPU type found at class load; arm9e is the fallback.
				if(_eARMInType == E_ARM_INTYPE.neon){
					strSrcFile = "MV3Plugin_neon.ini";
				}else if(_eARMInType == E_ARM_INTYPE.arm11){
					strSrcFile = "MV3Plugin_arm11.ini";
				}else{
					strSrcFile = "MV3Plugin_arm9e.ini";
				}
				InputStream infile = context.getAssets().open(strSrcFile);
				File dstfile = new File(_strFileDir + "MV3Plugin.ini");
				if(dstfile.exists()){
					// The old copy is deleted and recreated, so each call writes a fresh copy of
					// the asset.
					dstfile.delete();
				}
				int nLen = -1;
				byte []bBuffer = new byte[1024];
				dstfile.createNewFile();
				
				try {
					FileOutputStream outfile = new FileOutputStream(dstfile);
					try {
						// Copies in 1 KB chunks until read returns -1; the nested finally blocks
						// close both streams even if a write fails.
						while ((nLen = infile.read(bBuffer)) > 0) {
							outfile.write(bBuffer, 0, nLen);
						}
						outfile.flush();
					} finally {
						outfile.close();
					}
				} finally {
					infile.close();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static String getCurAppDir(Context context){
		
		ApplicationInfo appinfo;
		appinfo = context.getApplicationContext().getApplicationInfo();
		
		outputLog(TAG, "cur data dir:" + appinfo.dataDir);
		outputLog(TAG, "cur file dir:" + context.getFilesDir().getAbsolutePath());
		
		_strLibsDir = appinfo.dataDir;
		_strFileDir = context.getFilesDir().getAbsolutePath();
		
		if(!_strLibsDir.endsWith("/")){
			_strLibsDir += "/";
		}
		// For example, a data dir of "/a/b" becomes "/a/b/lib/".
		_strLibsDir += "lib/";
		outputLog(TAG, "cur libs dir:" + _strLibsDir);
		
		if(!_strFileDir.endsWith("/")){
			_strFileDir += "/";
		}
		if(!_strFileDir.endsWith("/")){
			_strFileDir += "/";
		}
		outputLog(TAG, "cur file dir:" + _strFileDir);
		
		// Returns the raw data directory, without the added "/" or "lib/".
		return appinfo.dataDir;
	}
	
	private static void LoadLibraray() {
		// Loaded by name from the system library path, not from _strLibsDir; a failure in any of
		// these four reaches the caller of loadLibsDir.
		System.loadLibrary("mv3_platform");
		System.loadLibrary("mv3_common");
		System.loadLibrary("mv3_mpplat");
		System.loadLibrary("mv3_playerbase");
		
		try {
			System.loadLibrary("mv3_jni_4.0");
		} catch (UnsatisfiedLinkError e) {
			Log.d(TAG, "load libmv3_jni_4.0.so failed");
		}
		
		try {
			System.loadLibrary("mv3_jni");
		} catch (UnsatisfiedLinkError e) {
			Log.d(TAG, "load libmv3_jni.so failed");
		}
	}
}
