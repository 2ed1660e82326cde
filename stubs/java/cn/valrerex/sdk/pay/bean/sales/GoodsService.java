// Stand-in for the ValreRex SDK's GoodsService bean (cn.valrerex.sdk.pay.bean.sales): one service
// (e.g. per view or monthly) that a price query lists, with its payments.
package cn.valrerex.sdk.pay.bean.sales;

import java.util.List;

public class GoodsService {
    private ServiceInfo serviceInfo;
    private DeliveryItem mainDeliveryItem;
    private List<Payment> payments;
    /** 金额，单位分 */
    private int lastPrice;

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public DeliveryItem getMainDeliveryItem() {
        return mainDeliveryItem;
    }

    public void setMainDeliveryItem(DeliveryItem mainDeliveryItem) {
        this.mainDeliveryItem = mainDeliveryItem;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    public int getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(int lastPrice) {
        this.lastPrice = lastPrice;
    }
}
