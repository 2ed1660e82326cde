// Stand-in for the ValreRex SDK's service info bean (cn.valrerex.sdk.pay.bean.sales): the name of
// a service that a price query lists (read through GoodsService.getServiceInfo()).
package cn.valrerex.sdk.pay.bean.sales;

public class ServiceInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
