/*
 * Holds static helpers for app info and for the daily sign-in. The sign-in sends a POST only when
 * the user is logged in and has not yet signed in today. The day of the last success is stored in
 * preferences under a key for each user. The version, name, install and meta-data helpers query
 * PackageManager and return 0, an empty string or false when a lookup fails.
 */
package com.rallerel.imgo.cmyys.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.BuildConfig;
import com.rallerel.imgo.cmyys.ImgoApplication;
import com.rallerel.imgo.cmyys.constants.UrlConstants;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用信息与每日签到
 */
public class AppUtil {
    private static final String TAG = "AppUtil";

    /**
     * 每日签到：已登录且今天还没有签到时向服务器签到，成功后记下今天的日期
     * （与登录成功时保存的 "signIn_" + userId 相同）。
     */
    public static void signIn(Context context) {
        if (!RememberUserIdService.isMeLogin()) {
            return;
        }
        final String userId = RememberUserIdService.getLocalUserId();
        if (StringUtil.isEmpty(userId)) {
            return;
        }
        // One key per user, so each user account on the device signs in separately.
        final String key = "signIn_" + userId;
        final String today = DateFormatUtil.formatToStringTimeDay(new Date());
        // Comparing from today, which is never null, avoids a null check when nothing is stored
        // for the key yet; the yyyyMMdd string changes at midnight, which allows the next sign-in.
        if (today.equals(PreferencesUtil.getString(key))) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        VolleyUtil.post(UrlConstants.SIGN_IN, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!StringUtil.isEmpty(response)) {
                    MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);
                    if (baseDto != null && baseDto.getSuccess()) {
                        // The date is stored only on a successful response, so a failed or
                        // rejected sign-in is retried on the next call.
                        PreferencesUtil.putString(key, today);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is only logged; nothing is stored, so the next call tries again.
                Log.e(TAG, "签到失败:" + (error != null ? error.getMessage() : ""));
            }
        }, TAG);
    }

    /**
     * 版本号；context 为 null 时使用应用的 Context
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info can't be read.
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    /**
     * 应用名称
     */
    public static String getApplicationName(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        return String.valueOf(pm.getApplicationLabel(activity.getApplicationInfo()));
    }

    /**
     * 是否使用正式环境（正式包为 true，此时才开启统计）
     */
    public static boolean isOnlineUrl() {
        // Release builds count as the production environment and debug builds as test, based only
        // on BuildConfig.DEBUG.
        return !BuildConfig.DEBUG;
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean isInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // is turned into false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 读取 AndroidManifest.xml 中 application 下的 meta-data
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // String.valueOf turns non-string meta-data such as an integer 123 into "123"; a
                // missing key or a missing meta-data bundle gives "".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            // A null context falls back to the application context from ImgoApplication, so the
            // version helpers can be called without one.
            context = ImgoApplication.getContext();
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
