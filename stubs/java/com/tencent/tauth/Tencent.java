/*
 * Stand-in for the QQ connect SDK's Tencent (com.tencent.tauth). No QQ client is involved:
 * - login: the stand-in user (an openid made once on this device and kept in SharedPreferences)
 *   signs in at once; the listener's onComplete gets {"ret":0,"openid","access_token","expires_in"}
 *   and the session is valid afterwards;
 * - shareToQQ / shareToQzone: answer "sent" ({"ret":0}) to the listener;
 * - onActivityResultData: nothing comes back through activity results here, so it handles nothing.
 * Results are posted to the main thread, as they would arrive from the QQ client.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private static final String TAG = "Tencent";
    private static final String PREFS = "tencent_standin";
    private static final String EXPIRES_IN = "7776000";

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context.getApplicationContext();
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openId = sp.getString("openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString("openid", openId).apply();
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        token.setOpenId(openId);
        token.setAccessToken(accessToken, EXPIRES_IN);
        final JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
            result.put("openid", openId);
            result.put("access_token", accessToken);
            result.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.i(TAG, "stand-in QQ sign-in of " + openId);
        complete(listener, result);
        return 0;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    /** expiresIn: seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "stand-in share to QQ: " + params.getString("targetUrl"));
        complete(listener, sent());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "stand-in share to Qzone: " + params.getString("targetUrl"));
        complete(listener, sent());
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static JSONObject sent() {
        JSONObject o = new JSONObject();
        try {
            o.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static void complete(final IUiListener listener, final Object response) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
