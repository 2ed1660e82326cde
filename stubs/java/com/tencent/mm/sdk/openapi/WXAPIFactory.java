/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). No WeChat client is
 * involved; the IWXAPI it makes answers the way WeChat would, by starting the app's
 * <package>.wxapi.WXEntryActivity / WXPayEntryActivity with the answer in the intent's extras, which
 * handleIntent reads back and hands to the handler's onResp:
 * - SendAuth.Req: the stand-in user signs in, errCode 0 and a code made up here (the app exchanges
 *   it at the OAuth paths that the server stand-in serves);
 * - SendMessageToWX.Req: errCode 0 (sent);
 * - PayReq: errCode -2 (user cancelled: unpaid), to WXPayEntryActivity; errCode 0 only for an order
 *   whose pay string the server stand-in signed "paid" (a test set billing paid).
 * isWXAppInstalled / isWXAppSupportAPI answer true so the app's own paths run.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private static final String TAG = "WXAPI";
        private static final String EXTRA_TYPE = "wxstandin_type";
        private static final String EXTRA_ERR_CODE = "wxstandin_err_code";
        private static final String EXTRA_TRANSACTION = "wxstandin_transaction";
        private static final String EXTRA_CODE = "wxstandin_code";
        private static final String EXTRA_STATE = "wxstandin_state";
        private static final String EXTRA_PREPAY_ID = "wxstandin_prepay_id";

        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent answer = new Intent();
            answer.putExtra(EXTRA_TYPE, req.getType());
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            String entry;
            if (req instanceof SendAuth.Req) {
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                answer.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
                answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                entry = "WXEntryActivity";
            } else if (req instanceof SendMessageToWX.Req) {
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                entry = "WXEntryActivity";
            } else if (req instanceof PayReq) {
                answer.putExtra(EXTRA_ERR_CODE, "paid".equals(((PayReq) req).sign) ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                answer.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                entry = "WXPayEntryActivity";
            } else {
                return false;
            }
            String pkg = context.getPackageName();
            answer.setComponent(new ComponentName(pkg, pkg + ".wxapi." + entry));
            if (!(context instanceof Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(answer);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no " + entry + " to answer to", e);
                return false;
            }
            Log.i(TAG, "stand-in WeChat answered request type " + req.getType());
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE) || handler == null) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case 1:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    auth.state = intent.getStringExtra(EXTRA_STATE);
                    resp = auth;
                    break;
                case 2:
                    resp = new SendMessageToWX.Resp();
                    break;
                case 5:
                    PayResp pay = new PayResp();
                    pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                    resp = pay;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
