/*
 * Holds one purchase record as a flat bean. Every field except itemId is a String, so counts,
 * times and lottery numbers stay as the text they were set to, with no parsing or validation.
 * createTime and createTimeLong are stored separately and are never derived from each other, so
 * they can disagree if a caller sets only one.
 */
package com.rallerel.imgo.cmyys.vo.shop;

/**
 * 购买记录
 */
public class ShopOrderInfo {

    /**
     * The only non-String field; as a primitive long, an id that is never set reads as 0 rather
     * than null.
     */
    private long itemId;
    private String userId;
    private String title;
    private String nickName;
    private String personImgUrlMin;
    /**
     * 参与人次
     */
    private String buyCount;
    /**
     * 购买时间，形如 2016-01-01T10:00:00
     */
    private String createTime;
    /**
     * 购买时间（含毫秒）
     */
    private String createTimeLong;
    /**
     * IP 所在地
     */
    private String ipAddress;
    /**
     * Stored apart from ipAddress, the location text; nothing here ties the two values together.
     */
    private String ip;
    /**
     * 计算用的数值 A
     */
    private String countLuckyNoA;
    /**
     * 参与计算的重庆时时彩期号
     */
    private String nextChongqinSection;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPersonImgUrlMin() {
        return personImgUrlMin;
    }

    public void setPersonImgUrlMin(String personImgUrlMin) {
        this.personImgUrlMin = personImgUrlMin;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns exactly the text that was set; no conversion from createTime happens, so an unset
     * value is null even when createTime is present.
     */
    public String getCreateTimeLong() {
        return createTimeLong;
    }

    public void setCreateTimeLong(String createTimeLong) {
        this.createTimeLong = createTimeLong;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCountLuckyNoA() {
        return countLuckyNoA;
    }

    /**
     * Stored as text; no arithmetic is done here, so a caller that computes with it must parse it
     * and handle null or non-numeric values.
     */
    public void setCountLuckyNoA(String countLuckyNoA) {
        this.countLuckyNoA = countLuckyNoA;
    }

    public String getNextChongqinSection() {
        return nextChongqinSection;
    }

    public void setNextChongqinSection(String nextChongqinSection) {
        this.nextChongqinSection = nextChongqinSection;
    }
}
