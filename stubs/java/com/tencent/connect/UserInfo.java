/*
 * Stand-in for the QQ connect SDK's UserInfo (com.tencent.connect): getUserInfo answers, on the main
 * thread, with the stand-in user's profile {"ret":0,"nickname","gender","figureurl_qq_1",
 * "figureurl_qq_2"} while the token is valid, else with an error.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private static final String AVATAR = "http://images.example/logo.png";

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final boolean valid = token != null && token.isSessionValid();
        final JSONObject info = new JSONObject();
        try {
            info.put("ret", 0);
            info.put("msg", "");
            info.put("nickname", "QQ用户");
            info.put("gender", "男");
            info.put("figureurl_qq_1", AVATAR);
            info.put("figureurl_qq_2", AVATAR);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onComplete(info);
                } else {
                    listener.onError(new UiError(100030, "token invalid", null));
                }
            }
        });
    }
}
