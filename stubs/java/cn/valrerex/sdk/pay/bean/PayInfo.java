// Stand-in for the ValreRex SDK's PayInfo bean (cn.valrerex.sdk.pay.bean): payment details that
// the caller fills in (it hands them to no call).
package cn.valrerex.sdk.pay.bean;

public class PayInfo {
    private String charge;
    private String paymentCode;
    private int amount;

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    /** @param amount in fen (1/100 yuan) */
    public void setAmount(int amount) {
        this.amount = amount;
    }
}
