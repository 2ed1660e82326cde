/*
 * Thin static wrappers over android.util.Log, plus one switch for the player library's debug
 * output.
 */
package com.rallerel.common.utils;

import android.util.Log;

import com.rallerel.media.player.ImgoMediaPlayer;

/**
 * 播放器日志输出
 */
public class Loger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * 底层播放器调试开关：打开时播放器库输出调试日志
	 */
	public static void setImgoPlayerLibDebug(boolean enable) {
		// Enabling turns debug info on and sets the log level to DEBUG; disabling turns it off and
		// keeps ERROR only.
		ImgoMediaPlayer.setImgoPlayerDebugInfo(enable ? 1 : 0);
		ImgoMediaPlayer.setImgoPlayerDebugLogLevel(enable ? Log.DEBUG : Log.ERROR);
	}
}
