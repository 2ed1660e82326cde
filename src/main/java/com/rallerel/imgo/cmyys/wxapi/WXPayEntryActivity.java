/*
 * Receives WeChat's callback intents. onCreate and onNewIntent pass each intent to the WeChat API,
 * which calls onResp with the payment response. onResp chooses the return screen from the static
 * from field, starts it with the error code, and finishes this activity in every case. The screen
 * that starts a payment must set from beforehand, or the result is only logged.
 */
package com.rallerel.imgo.cmyys.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.rallerel.imgo.cmyys.activity.my.TopUpActivity;
import com.rallerel.imgo.cmyys.activity.shop.PaymentActivity;
import com.rallerel.imgo.cmyys.constants.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页: receives WeChat Pay's answer and hands the error code (as a String, "0" paid,
 * "-1" failed, "-2" cancelled) back to the page that started the payment (from), in the extra
 * RESULT with from = "WXPayEntryActivity".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    /** 支付结果的extra key */
    public static final String RESULT = "wx_pay_result";
    /** 发起支付的页面: "TopUpActivity" or "PaymentActivity" */
    public static String from = "";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent decodes the incoming intent and calls back onReq or onResp on this handler.
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests sent from WeChat are ignored; only payment responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Any other value of from, including the default empty string, leaves target null, so no
        // screen is started.
        Class<? extends Activity> target = null;
        if ("TopUpActivity".equals(from)) {
            target = TopUpActivity.class;
        } else if ("PaymentActivity".equals(from)) {
            target = PaymentActivity.class;
        }
        if (target != null) {
            Intent intent = new Intent(this, target);
            intent.putExtra("from", "WXPayEntryActivity");
            intent.putExtra(RESULT, String.valueOf(resp.errCode));
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target on the stack,
            // which receives the result through onNewIntent instead of a new copy being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Runs whether or not a target was found.
        finish();
    }
}
