// Stand-in for the ValreRex SDK's Order bean (cn.valrerex.sdk.pay.bean): the order that a
// subscribe call answers with; its status is "SUCCESS" only when it was paid.
package cn.valrerex.sdk.pay.bean;

public class Order {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
