/*
 * Small replacement for the CMCC video SDK's LogUtil (com.cmcc.cmvsdk.main): logs through
 * android.util.Log.
 */
package com.cmcc.cmvsdk.main;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
