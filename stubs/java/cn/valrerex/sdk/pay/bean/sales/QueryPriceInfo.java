// Stand-in for the ValreRex SDK's QueryPriceInfo bean (cn.valrerex.sdk.pay.bean.sales): what a
// price query asks about.
package cn.valrerex.sdk.pay.bean.sales;

import java.util.Map;

public class QueryPriceInfo {
    private String goodsId;
    private String goodsType;
    private Map<String, String> goodsProperties;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setGoodsProperties(Map<String, String> goodsProperties) {
        this.goodsProperties = goodsProperties;
    }
}
