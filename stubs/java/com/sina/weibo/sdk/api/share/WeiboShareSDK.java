/*
 * Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share). No Weibo client is
 * involved: registering succeeds and a share request counts as sent (the app passes no listener).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                String text = request.multiMessage != null && request.multiMessage.textObject != null
                        ? request.multiMessage.textObject.text : "";
                Log.i("WeiboShareSDK", "stand-in Weibo share sent: " + text);
                return true;
            }
        };
    }
}
