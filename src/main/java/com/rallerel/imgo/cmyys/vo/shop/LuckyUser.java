/*
 * Winner record whose nine fields are all Strings, even counts, ids and the open time, so any
 * parsing or formatting is left to the code that reads them. Each getter and setter touches one
 * field only.
 */
package com.rallerel.imgo.cmyys.vo.shop;

/**
 * 中大奖用户
 * 中大奖用户昵称
 * 头像
 * 电话号码
 * 购买次数
 * 开奖时间
 * 期号
 * 分成总数
 */
public class LuckyUser {

    private String nickName;
    private String personImgUrlMin;
    private String phoneNum;
    /**
     * Unlike ItemDetailDto.meBuyCount, which is an int, this count is text; summing or comparing
     * it needs a parse first.
     */
    private String buyCount;
    /**
     * No date format is checked here; whatever string the setter receives is kept as is.
     */
    private String openDatetime;
    private String luckNo;
    private String allSectionCount;
    private String userId;
    private String ipAddress;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Holds a URL string only; nothing here loads or validates the image.
     */
    public String getPersonImgUrlMin() {
        return personImgUrlMin;
    }

    public void setPersonImgUrlMin(String personImgUrlMin) {
        this.personImgUrlMin = personImgUrlMin;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getOpenDatetime() {
        return openDatetime;
    }

    public void setOpenDatetime(String openDatetime) {
        this.openDatetime = openDatetime;
    }

    public String getLuckNo() {
        return luckNo;
    }

    public void setLuckNo(String luckNo) {
        this.luckNo = luckNo;
    }

    public String getAllSectionCount() {
        return allSectionCount;
    }

    public void setAllSectionCount(String allSectionCount) {
        this.allSectionCount = allSectionCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

}
