/*
 * Four String slots named as a grid of two prefixes, aliPay and yiDongPay, by two suffixes, Month
 * and Order. The class only stores them and puts no format on their content.
 */
package com.rallerel.imgo.cmyys.vo.interaction.video;

public class VideoPayType {
    /**
     * Each slot is independent; any of them may stay null while the others are set.
     */
    private String aliPayMonth;
    private String aliPayOrder;
    private String yiDongPayMonth;
    private String yiDongPayOrder;

    public String getAliPayMonth() {
        return aliPayMonth;
    }

    public void setAliPayMonth(String aliPayMonth) {
        this.aliPayMonth = aliPayMonth;
    }

    public String getAliPayOrder() {
        return aliPayOrder;
    }

    public void setAliPayOrder(String aliPayOrder) {
        this.aliPayOrder = aliPayOrder;
    }

    public String getYiDongPayMonth() {
        return yiDongPayMonth;
    }

    public void setYiDongPayMonth(String yiDongPayMonth) {
        this.yiDongPayMonth = yiDongPayMonth;
    }

    public String getYiDongPayOrder() {
        return yiDongPayOrder;
    }

    public void setYiDongPayOrder(String yiDongPayOrder) {
        this.yiDongPayOrder = yiDongPayOrder;
    }
}
