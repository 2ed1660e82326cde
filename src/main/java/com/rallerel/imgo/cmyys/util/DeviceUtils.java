/*
 * Reads device facts: the screen size as if in portrait, the model name, the current orientation
 * and a device identifier that falls back from the IMEI to ANDROID_ID.
 */
package com.rallerel.imgo.cmyys.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 屏幕尺寸（竖屏时的）：[0] 宽，[1] 高（像素）。横屏时也按竖屏给出，播放页在转屏前后按它计算竖屏播放区域。
     */
    public static int[] getScreenDispaly(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Normalises the size to portrait by taking the smaller side as width; for example, a
        // 1920x1080 landscape reading returns [1080, 1920].
        return new int[]{Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels)};
    }

    /**
     * 设备号：IMEI；系统不允许读取时用 ANDROID_ID
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            imei = null;
        }
        // Both a failed read and an empty IMEI use ANDROID_ID instead.
        if (StringUtil.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    /**
     * 手机型号
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * 是否竖屏
     */
    public static boolean isScreenOriatationPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
