// Stand-in for the ValreRex SDK's authorization bean (cn.valrerex.sdk.pay.bean.sales): how long a
// bought service lasts (read through DeliveryItem.getAuthorization()).
package cn.valrerex.sdk.pay.bean.sales;

public class Authorization {
    /** "HOUR" (per view) or "MONTH" */
    private String periodUnit;

    public String getPeriodUnit() {
        return periodUnit;
    }

    public void setPeriodUnit(String periodUnit) {
        this.periodUnit = periodUnit;
    }
}
