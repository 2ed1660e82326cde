/*
 * Static screen helpers: converting dp to pixels and reading the system auto-rotate setting.
 */
package com.rallerel.common.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 播放器屏幕相关工具
 */
public class PlayerScreenUtil {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * 系统是否关闭了自动旋转
	 */
	public static boolean isSystemRotationLocked(Context context) {
		// A missing setting reads as 0, which counts as locked.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
	}
}
