/*
 * Base for Weibo OpenAPI calls. requestAsync adds the access token to the caller's parameters and
 * starts a new thread that runs request, which builds the URL or form body, sends it with
 * HttpURLConnection and reads the reply. Success goes to listener.onComplete and any failure to
 * onWeiboException, both on that background thread, so UI work must be posted back to the main
 * thread. Subclasses such as UsersAPI supply the endpoint URL and parameters.
 */
package com.rallerel.imgo.cmyys.weibosdk.openapi;

import android.content.Context;

import com.rallerel.imgo.cmyys.util.HttpExecuteUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微博 OpenAPI 的基类：带上 access_token，在子线程中发出请求，结果交给 RequestListener（在该子线程回调）。
 */
public abstract class AbsOpenAPI {

    /** 微博 OpenAPI 地址 */
    protected static final String API_SERVER = "https://api.weibo.com/2";

    protected static final String HTTPMETHOD_GET = "GET";

    protected String mAppKey;
    protected Oauth2AccessToken mAccessToken;

    /**
     * The context is accepted but not stored.
     */
    public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mAppKey = appKey;
        mAccessToken = accessToken;
    }

    /**
     * 异步请求：GET 时参数拼在地址后，其他方法以表单提交
     */
    protected void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
                                final RequestListener listener) {
        // With no token the call goes out without one; the token is written into the caller's
        // params object itself, so that object changes.
        if (mAccessToken != null) {
            params.put("access_token", mAccessToken.getToken());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = request(url, params, httpMethod);
                    if (listener != null) {
                        listener.onComplete(response);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        // Other exceptions are wrapped; String.valueOf turns a null message into
                        // the text "null".
                        listener.onWeiboException(e instanceof WeiboException ? (WeiboException) e
                                : new WeiboException(String.valueOf(e.getMessage())));
                    }
                }
            }
        }).start();
    }

    private static String request(String url, WeiboParameters params, String httpMethod) throws Exception {
        // One encoded string serves both as the URL query for GET and as the form body for every
        // other method.
        String query = params.encodeUrl();
        boolean isGet = HTTPMETHOD_GET.equalsIgnoreCase(httpMethod);
        if (isGet && query.length() > 0) {
            // Example: ".../show.json" with query "uid=5" becomes ".../show.json?uid=5"; if the
            // URL already has a '?', an '&' joins them instead.
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(isGet ? "GET" : httpMethod.toUpperCase());
            if (!isGet) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // For codes 400 and above the body is on the error stream, which can be null; that
            // case yields an empty body.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : HttpExecuteUtil.read(in);
            // Any code other than 200, including other 2xx and 3xx codes, is thrown as an error
            // that carries the body text.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new WeiboException("HTTP " + code + ": " + body);
            }
            return body;
        } finally {
            // Runs whether the call returned or threw, so the connection is released in every
            // case.
            conn.disconnect();
        }
    }
}
