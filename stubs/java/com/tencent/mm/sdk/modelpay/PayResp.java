/*
 * Stand-in for the WeChat SDK's PayResp (com.tencent.mm.sdk.modelpay): the answer to a PayReq that
 * the stand-in hands to the app's WXPayEntryActivity (always unpaid).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;

    @Override
    public int getType() {
        return 5;
    }
}
