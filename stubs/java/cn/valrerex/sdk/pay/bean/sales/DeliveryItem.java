// Stand-in for the ValreRex SDK's DeliveryItem bean (cn.valrerex.sdk.pay.bean.sales): what a
// service delivers, with its authorization period.
package cn.valrerex.sdk.pay.bean.sales;

public class DeliveryItem {
    private Authorization authorization;

    public Authorization getAuthorization() {
        return authorization;
    }

    public void setAuthorization(Authorization authorization) {
        this.authorization = authorization;
    }
}
