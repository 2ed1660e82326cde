// Stand-in for the ValreRex SDK's ServiceAuthHandler (cn.valrerex.sdk.service.auth.handler): the
// answer to a playback entitlement check.
package cn.valrerex.sdk.service.auth.handler;

import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;

public interface ServiceAuthHandler {
    /**
     * @param resultCode a ResultCode name; SUCCESS means entitled
     */
    void onResult(String resultCode, String resultDesc, AuthInfo authInfo, PlayExtResponse playExtResponse);
}
