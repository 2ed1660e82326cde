/*
 * Weibo users endpoint. show puts the app key and uid into a new parameter set and sends a GET to
 * users/show.json through requestAsync, so the access token is added and the listener is called
 * back on a background thread.
 */
package com.rallerel.imgo.cmyys.weibosdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博用户接口
 */
public class UsersAPI extends AbsOpenAPI {

    private static final String API_BASE_URL = API_SERVER + "/users";

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    /**
     * 根据用户 uid 获取用户信息（返回 JSON 含 idstr、name、avatar_hd 等）
     */
    public void show(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(mAppKey);
        // The uid becomes the query string, e.g. "uid=5" appended to the URL.
        params.put("uid", uid);
        requestAsync(API_BASE_URL + "/show.json", params, HTTPMETHOD_GET, listener);
    }
}
