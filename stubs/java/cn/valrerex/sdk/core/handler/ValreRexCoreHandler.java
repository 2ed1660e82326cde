// Stand-in for the ValreRex SDK's ValreRexCoreHandler (cn.valrerex.sdk.core.handler): the app's
// callbacks for the SDK start (ValreRexCoreService.init).
package cn.valrerex.sdk.core.handler;

import cn.valrerex.sdk.core.ValreRexCoreSdk;

public interface ValreRexCoreHandler {

    /** The SDK asks the app to RSA-encrypt a value with the app's key. */
    String encryptByRSA(String source);

    /** @param resultCode a ResultCode name; SUCCESS comes with the sdk to use */
    void initCallback(String resultCode, String resultDesc, ValreRexCoreSdk sdk);

    /** @param resultCode a ResultCode name; SUCCESS when the charge points are known */
    void finishQueryChargePoint(String resultCode, String resultDesc);
}
