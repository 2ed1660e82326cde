/*
 * Holds one past draw's result as plain string fields with getters and setters; nothing is parsed
 * or checked, so every value, including the date and the period number, stays as the text that was
 * set.
 */
package com.rallerel.imgo.cmyys.vo.shop;

/**
 * 往期揭晓
 */
public class ShopLastStageInfo {

    /**
     * Identifier of the draw record, kept as text and never checked for null or empty.
     */
    private String id;
    /**
     * counting / opened
     */
    private String itemStatus;
    /**
     * 期号
     */
    private String allSectionCount;
    /**
     * Kept as text, with no date format enforced or converted here.
     */
    private String openDatetime;
    /**
     * Set by callers alongside nickName and personImgUrlMin to describe the winner; the class does
     * not keep them consistent.
     */
    private String luckUserId;
    private String nickName;
    private String personImgUrlMin;
    /**
     * IP 所在地
     */
    private String ipAdress;
    /**
     * Set and read independently of ipAdress; changing one never changes the other.
     */
    private String ip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getAllSectionCount() {
        return allSectionCount;
    }

    public void setAllSectionCount(String allSectionCount) {
        this.allSectionCount = allSectionCount;
    }

    public String getOpenDatetime() {
        return openDatetime;
    }

    public void setOpenDatetime(String openDatetime) {
        this.openDatetime = openDatetime;
    }

    public String getLuckUserId() {
        return luckUserId;
    }

    public void setLuckUserId(String luckUserId) {
        this.luckUserId = luckUserId;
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

    public String getIpAdress() {
        return ipAdress;
    }

    public void setIpAdress(String ipAdress) {
        this.ipAdress = ipAdress;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
