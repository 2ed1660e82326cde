/*
 * Reads screen pixel sizes and converts dp to px from the system display metrics, so no Context is
 * needed.
 */
package com.rallerel.imgo.cmyys.util;

import android.content.res.Resources;

/**
 * 屏幕尺寸（不需要 Context，取系统的显示参数）
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
