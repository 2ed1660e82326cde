/*
 * Checks whether the WeChat client is installed and supports the OpenAPI. It also fetches the
 * OAuth access token and user info by making blocking HTTP GETs to caller-built URLs and parsing
 * the JSON with fastjson. Both fetch methods share httpGet, which applies 10-second timeouts and
 * disconnects in a finally block.
 */
package com.rallerel.imgo.cmyys.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.rallerel.imgo.cmyys.response.Parameter;
import com.rallerel.imgo.cmyys.response.PersonInformation;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信工具：客户端检查，以及微信 OAuth 接口请求（须在子线程调用）
 */
public class WXUtil {
    private static final String TAG = "WXUtil";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * 是否安装了微信且版本支持 OpenAPI
     */
    public static boolean isWXAppInstalledAndSupported(Context context) {
        // A new API instance is created on each call with the fixed app ID; nothing is cached.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * 微信版本是否支持支付（以客户端是否支持当前 OpenAPI 判断）
     */
    public static boolean isWxAppCanPay(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        // Unlike the check above, this does not test installation separately.
        return api.isWXAppSupportAPI();
    }

    /**
     * 用 code 换取 access_token 和 openid（url 为完整的 sns/oauth2/access_token 请求地址）
     */
    public static Parameter Access_token(String url) throws Exception {
        String json = httpGet(url);
        Log.d(TAG, "access_token:" + json);
        // Fields absent from the JSON, as in an error reply, keep their default values in the
        // returned object.
        return JSON.parseObject(json, Parameter.class);
    }

    /**
     * 获取微信用户信息（url 为完整的 sns/userinfo 请求地址）
     */
    public static PersonInformation personInformation(String url) throws Exception {
        String json = httpGet(url);
        Log.d(TAG, "userinfo:" + json);
        return JSON.parseObject(json, PersonInformation.class);
    }

    private static String httpGet(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getInputStream throws for HTTP error statuses, so such replies reach the caller as
            // exceptions.
            return HttpExecuteUtil.read(conn.getInputStream());
        } finally {
            // Runs on success and failure alike, releasing the connection.
            conn.disconnect();
        }
    }
}
