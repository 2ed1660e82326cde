/*
 * Payment parameters returned after an order is placed, wrapping a nested AlipayData with our
 * order id and the payment string.
 */
package com.rallerel.imgo.cmyys.vo;

/**
 * 下单后返回的支付参数
 */
public class PayData {

    /**
     * Stays null until setAlipayData is called.
     */
    private AlipayData alipayData;

    public AlipayData getAlipayData() {
        return alipayData;
    }

    public void setAlipayData(AlipayData alipayData) {
        this.alipayData = alipayData;
    }

    /**
     * Static, so it is created without a PayData instance.
     */
    public static class AlipayData {

        /**
         * 我方订单号
         */
        private String ourOrderId;
        /**
         * 支付串：支付宝为订单信息，微信为参数 JSON
         */
        private String url;

        public String getOurOrderId() {
            return ourOrderId;
        }

        public void setOurOrderId(String ourOrderId) {
            this.ourOrderId = ourOrderId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
