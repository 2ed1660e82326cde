/*
 * Wraps one private SharedPreferences file for typed reads and synchronous writes, using the
 * application-wide context so callers pass no Context. Reads fall back to fixed defaults ("" for
 * strings, 0 for ints, an empty list). Each put commits immediately and returns whether the write
 * succeeded. String lists are stored as JSON array text under a single key.
 */
package com.rallerel.imgo.cmyys.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.rallerel.imgo.cmyys.ImgoApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地配置存储：所有数据存在同一个 SharedPreferences 中，
 * 通过 ImgoApplication.getContext() 取得，调用方无需传 Context。
 */
public class PreferencesUtil {

    private static final String PREFERENCES_NAME = "imgo_cmyys_preferences";

    private static SharedPreferences getPreferences() {
        // Looked up on every call; the platform returns the same instance for the same name.
        return ImgoApplication.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static boolean putString(String key, String value) {
        // commit writes synchronously, blocking the calling thread, and returns false when the
        // write fails.
        return getPreferences().edit().putString(key, value).commit();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static boolean putInt(String key, int value) {
        return getPreferences().edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        return getPreferences().edit().putBoolean(key, value).commit();
    }

    /**
     * 取出字符串列表（以 JSON 数组保存），没有时返回空列表。
     */
    public static List<String> getStringList(String key) {
        // Reads with a null default, so a missing key and an empty stored value both end in the
        // empty list below.
        String json = getPreferences().getString(key, null);
        List<String> list = null;
        if (json != null && json.length() > 0) {
            list = JSON.parseArray(json, String.class);
        }
        // Replaces a null parse result, so callers never receive null.
        return list != null ? list : new ArrayList<String>();
    }

    public static boolean putStringList(String key, List<String> list) {
        return putString(key, JSON.toJSONString(list));
    }
}
