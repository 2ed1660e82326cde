/*
 * Reports a playback start to the server with the device number, the play URL and the user id when
 * signed in. The call is fire-and-forget: both the success and the error listener only write to
 * the log, so callers never learn the result.
 */
package com.rallerel.imgo.cmyys.service;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.util.DeviceUtils;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共的服务端记录
 */
public class CommonService {
    private static final String TAG = "CommonService";

    /**
     * 开始播放时向服务器记录观看的用户（已登录时带上 userId）和播放地址，结果只记日志。
     */
    public static void insertUserFromPlay(String playUrl, Activity activity) {
        Map<String, String> params = new HashMap<String, String>();
        // userId is added only when the user is logged in and a non-empty local id exists;
        // otherwise the record is anonymous and keyed by device alone.
        if (RememberUserIdService.isMeLogin() && !StringUtil.isEmpty(RememberUserIdService.getLocalUserId())) {
            params.put("userId", RememberUserIdService.getLocalUserId());
        }
        // Device number from DeviceUtils.getIMEI, which falls back to ANDROID_ID when the IMEI
        // can't be read.
        params.put("deviceNumber", DeviceUtils.getIMEI(activity));
        params.put("playUrl", StringUtil.getString(playUrl));
        // Sent without a request tag, so it is not cancelled when the calling screen goes away.
        VolleyUtil.post("http://activity.example/commonM/CommonUserInfo_insertUserFromPlay.do", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "insertUserFromPlay:" + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A null error logs an empty message instead of throwing.
                        Log.e(TAG, "insertUserFromPlay failed:" + (error != null ? error.getMessage() : ""));
                    }
                });
    }
}
