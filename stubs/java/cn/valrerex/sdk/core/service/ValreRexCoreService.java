// Stand-in for the ValreRex SDK's ValreRexCoreService (cn.valrerex.sdk.core.service): starts the
// billing/entitlement stand-in. Starting is not a purchase or licence check: it answers SUCCESS
// and hands over a ValreRexCoreSdk, which itself grants nothing.
package cn.valrerex.sdk.core.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;

public class ValreRexCoreService {

    private static final String TAG = "ValreRexCoreService";

    /**
     * Answers later on the main thread, as the SDK would after its network round: first
     * initCallback with the sdk, then finishQueryChargePoint.
     */
    public static void init(Activity activity, final String productId, final ValreRexCoreHandler handler) {
        Logg.i(TAG, "init productId=" + productId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.initCallback(ResultCode.SUCCESS.name(), "初始化成功", new ValreRexCoreSdk());
                handler.finishQueryChargePoint(ResultCode.SUCCESS.name(), "计费点查询成功");
            }
        });
    }
}
