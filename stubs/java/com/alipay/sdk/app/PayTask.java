/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). Billing never succeeds here: pay
 * answers at once with the result string of an UNPAID order (resultStatus 6001, user cancelled),
 * unless the server stand-in signed the order "paid" (only when a test set billing paid): 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        if (orderInfo != null && orderInfo.endsWith("&sign=paid")) {
            Log.i("PayTask", "stand-in Alipay: order paid");
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        Log.i("PayTask", "stand-in Alipay: order not paid");
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
