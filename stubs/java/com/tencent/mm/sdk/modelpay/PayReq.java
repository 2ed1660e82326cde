/*
 * Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay): a WeChat Pay request. The
 * stand-in never pays: it is answered with errCode -2 (user cancelled), unless the server stand-in
 * signed the order "paid" (only when a test set billing paid).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
