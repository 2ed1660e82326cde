// Stand-in for the ValreRex SDK's QueryPriceHandler (cn.valrerex.sdk.pay.handler): the answer to a
// price query.
package cn.valrerex.sdk.pay.handler;

import java.util.List;

import cn.valrerex.sdk.pay.bean.sales.GoodsService;

public interface QueryPriceHandler {
    /**
     * @param resultCode a ResultCode name; ACCEPTED comes with the service list
     */
    void onResult(String resultCode, String resultDesc, List<GoodsService> services);
}
