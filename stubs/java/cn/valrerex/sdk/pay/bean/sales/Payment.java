// Stand-in for the ValreRex SDK's Payment bean (cn.valrerex.sdk.pay.bean.sales): one way to pay
// for a service, as a price query lists it.
package cn.valrerex.sdk.pay.bean.sales;

import java.util.List;

public class Payment {
    private String code;
    private String name;
    private String charge;
    /** 金额，单位分 */
    private int amount;
    /** carriers this payment works with, e.g. "MOBILE" */
    private List<String> carrierSupport;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCharge() {
        return charge;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<String> getCarrierSupport() {
        return carrierSupport;
    }

    public void setCarrierSupport(List<String> carrierSupport) {
        this.carrierSupport = carrierSupport;
    }
}
