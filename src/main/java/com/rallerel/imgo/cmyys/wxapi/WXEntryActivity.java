/*
 * Receives the WeChat SDK's callbacks for share and login requests. onCreate registers the app and
 * passes the launching intent to the API, which calls onReq or onResp. When a logged-in user's
 * share succeeds, shareCallback reports it to the server and clears WebViewActivity's static
 * business fields. When a login succeeds, a worker thread exchanges the code for a token and then
 * for user info. A Handler then sets MyLoginActivity's static flags on the main thread and closes
 * the activity.
 */
package com.rallerel.imgo.cmyys.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.constants.Constants;
import com.rallerel.imgo.cmyys.response.Parameter;
import com.rallerel.imgo.cmyys.response.PersonInformation;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.WXUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before handleIntent, because handleIntent dispatches straight
        // into onReq or onResp on this object.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);

    }

    @Override
    public void onReq(BaseReq req) {
        // Every request type falls to the default branch, so incoming requests are ignored.
        switch (req.getType()) {
            default:
                break;
        }
    }

    /**
     * Reports a share to the server only when a user is logged in. isWx decides whether toasts are
     * shown, so callers outside WeChat get a silent report. isRefresh is set to true in every
     * case.
     */
    public static void shareCallback(final Context context, final boolean isWx) {
        WebViewActivity.isRefresh = true;
        if (RememberUserIdService.isMeLogin()) {
            // The business fields are read here, then cleared in both the success and error
            // listeners so a later share cannot resend them.
            String url = "http://activity.example/commonM/CommonUserInfo_addShowByUserId.do?userId=" + RememberUserIdService.getLocalUserId() + "&businessType=" + WebViewActivity.businessType + "&businessParameter=" + WebViewActivity.businessParameter;
            VolleyUtil.get(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    WebViewActivity.businessType = "";
                    WebViewActivity.businessParameter = "";
                    if (!StringUtil.isEmpty(s)) {
                        MyBaseDto m = JSON.parseObject(s, MyBaseDto.class);
                        // The server's success flag alone picks the toast; an empty response
                        // counts as a failure.
                        if (m.getSuccess()) {
                            if (isWx) {
                                ToastUtil.show(context, "分享成功");
                            }
                        } else {
                            if (isWx) {
                                ToastUtil.show(context, "分享失败");
                            }
                        }
                    } else {
                        if (isWx) {
                            ToastUtil.show(context, "分享失败");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    WebViewActivity.businessType = "";
                    WebViewActivity.businessParameter = "";
                    if (isWx) {
                        ToastUtil.show(context, "分享失败");
                    }
                }
            });
        } else {
            // With no logged-in user, no request is made and the business fields keep their
            // values.
            if (isWx) {
                ToastUtil.show(context, "分享失败");
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // A value of 0 means no toast; any other value is a string resource id.
        int result = 0;

        if (resp.getType() == Constants.WXSHARE) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // A logged-in success leaves result at 0, so any message comes from
                    // shareCallback. A logged-out success shows errcode_success.
                    if (RememberUserIdService.isMeLogin()) {
                        if (Constants.IS_SHARE) {
                            shareCallback(getApplicationContext(), true);
                        }
                    } else {
                        result = R.string.errcode_success;
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = R.string.errcode_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = R.string.errcode_deny;
                    break;
                default:
                    result = R.string.errcode_unknown;
                    break;
            }
            // IS_SHARE is reset after every share response, so setting it to false suppresses the
            // report for one share only.
            Constants.IS_SHARE = true;
            if (result != 0) {
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            }
            finish();
        } else if (resp.getType() == Constants.WXLOGIN) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The cast holds because the type is WXLOGIN; the one-time code is passed on
                    // for the token exchange.
                    String code = ((SendAuth.Resp) resp).code;
                    getParameter(code);
                    // This string is never shown: the check below skips it, so the activity stays
                    // open until the Handler closes it.
                    result = R.string.login_success;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = R.string.login_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = R.string.login_deny;
                    break;
                default:
                    result = R.string.errcode_unknown;
                    break;
            }
            // For example, a user cancel sets login_cancel: the toast shows, isWxLogin=true and
            // isWxLoginCuccessful=false, and the activity closes with no animation.
            if (result != 0 && result != R.string.login_success) {
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                MyLoginActivity.isWxLogin = true;
                MyLoginActivity.isWxLoginCuccessful = false;
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Makes two blocking HTTP calls in order on a new thread: the code is exchanged for an access
     * token and openid, and those fetch the user info.
     */
    public void getParameter(String code) {
        // Created on the calling thread and filled in by the worker; each Exception path sets obj
        // to false before it is sent.
        final Message msg = new Message();
        final String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";
        new Thread() {
            @Override
            public void run() {
                try {
                    Parameter p = WXUtil.Access_token(url);
                    // The user-info call is made only when the token response carries a non-empty
                    // openid.
                    if (p != null && !StringUtil.isEmpty(p.getOpenid())) {
                        String url1 = "https://api.weixin.qq.com/sns/userinfo?access_token=" + p.getAccess_token() + "&openid=" + p.getOpenid();
                        PersonInformation person = WXUtil.personInformation(url1);
                        if (person != null && !StringUtil.isEmpty(person.getOpenid())) {
                            msg.obj = true;
                            // The profile is stored in a static field on MyLoginActivity for the
                            // login screen to read.
                            MyLoginActivity.pi = person;
                        } else {
                            msg.obj = false;
                        }
                    } else {
                        msg.obj = false;
                    }
                } catch (Exception e) {
                    msg.obj = false;
                    Log.e(TAG, String.valueOf(e.getMessage()));
                } finally {
                    // Sent in finally so the Handler runs, and the activity closes, whether the
                    // lookup succeeded or not.
                    handler.sendMessage(msg);
                }
            }

            ;
        }.start();
    }

    /**
     * Built during field initialisation with no Looper argument, so it binds to the thread that
     * creates the activity, and handleMessage may touch the UI.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unboxes the Boolean the worker placed in obj.
            boolean b = (boolean) msg.obj;
            if (!b) {
                ToastUtil.show(getApplicationContext(), "登录失败");
            }
            // isWxLogin marks a finished attempt, and isWxLoginCuccessful carries its outcome to
            // MyLoginActivity.
            MyLoginActivity.isWxLogin = true;
            MyLoginActivity.isWxLoginCuccessful = b;
            finish();
            overridePendingTransition(0, 0);
        }
    };

    /**
     * True only when WeChat is installed and supports the API; otherwise it logs a warning and
     * shows a toast before returning false.
     */
    public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
        if (!sIsWXAppInstalledAndSupported) {
            Log.w(TAG, "~~~~~~~~~~~~~~微信客户端未安装，请确认");
            ToastUtil.show(context, "微信客户端未安装，请确认");
        }
        return sIsWXAppInstalledAndSupported;

    }

}
