/*
 * Copies a login result's access_token, expires_in and openid from a JSON object onto a Tencent
 * instance. If any of the three keys is missing, getString throws JSONException, which is logged
 * and leaves the instance unchanged. The Context argument is not read.
 */
package com.rallerel.imgo.cmyys.util.qq;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ 登录
 */
public class QQLoginUtil {
    private static final String TAG = "QQLoginUtil";

    /**
     * 把登录返回的 openid、access_token、expires_in 设置到 Tencent 实例上，供之后获取用户信息使用。
     */
    public static void initOpenidAndToken(JSONObject jsonObject, Tencent tencent, Context context) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // Nothing is set unless all three values are non-empty, so the token, its expiry and
            // the open id are applied together or not at all.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "QQ登录数据解析失败:" + e.getMessage());
        }
    }
}
