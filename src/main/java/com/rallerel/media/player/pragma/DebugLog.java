package com.rallerel.media.player.pragma;

import android.util.Log;

import com.rallerel.media.player.helper.PlayerConfig;

/**
 * Player log. Errors are always written; debug and info lines only while the player's debug
 * report is on (PlayerConfig.use_report_level).
 */
public class DebugLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (PlayerConfig.use_report_level != 0)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (PlayerConfig.use_report_level != 0)
            Log.d(tag, msg);
    }
}
