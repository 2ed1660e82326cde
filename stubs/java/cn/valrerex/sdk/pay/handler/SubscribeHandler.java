// Stand-in for the ValreRex SDK's SubscribeHandler (cn.valrerex.sdk.pay.handler): the answer to a
// subscribe (order) call.
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.Order;

public interface SubscribeHandler {
    /**
     * @param resultCode      a ResultCode name; ACCEPTED comes with the order
     * @param validId         captcha id, with NEED_VALIDATE_ORDER
     * @param imageHexStream  captcha image as hex, with NEED_VALIDATE_ORDER
     */
    void onResult(String resultCode, String resultDesc, String externalOrderId, Order order, String validId,
            String imageHexStream);
}
