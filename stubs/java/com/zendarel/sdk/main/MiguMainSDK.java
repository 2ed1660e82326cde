// Stand-in for the carrier billing SDK's MiguMainSDK (com.zendarel.sdk.main): billing by SMS on
// the phone bill. Nothing is paid here: pay and payOffLine answer FAILED (no billing SMS is sent),
// and the phone number is never known. Answers come later on the main thread.
package com.zendarel.sdk.main;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zendarel.sdk.api.CommonInfo;
import com.zendarel.sdk.api.CommonPayInfo;
import com.zendarel.sdk.api.LocalTelCallBack;
import com.zendarel.sdk.api.PayCallBack;
import com.zendarel.sdk.api.PayResult;
import com.zendarel.sdk.api.TokenInfo;

public class MiguMainSDK {

	public static void initializeApp(Activity activity, TokenInfo tokenInfo) {
	}

	public static void pay(Context context, CommonInfo commonInfo, CommonPayInfo[] payInfo, String exParam,
			String seri, PayCallBack.IPayCallback callback) {
		answerUnpaid(callback);
	}

	public static void payOffLine(Context context, CommonInfo commonInfo, CommonPayInfo payInfo, String exParam,
			String seri, PayCallBack.IPayCallback callback) {
		answerUnpaid(callback);
	}

	public static void queryLocalTel(Context context, final LocalTelCallBack.ITelCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(PayResult.FAILED, PayResult.StatusCode.CANNOT_GETLOCALTEL, null);
			}
		});
	}

	/**
	 * 退出当前应用程序: finishes the given activity.
	 */
	public static void exitApp(Context context) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	private static void answerUnpaid(final PayCallBack.IPayCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(PayResult.FAILED, PayResult.StatusCode.SEND_MSG_FAIL, "未支付");
			}
		});
	}
}
