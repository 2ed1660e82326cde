/*
 * Holds one row of a user's welfare-draw record, built by fastjson from each element of the
 * server's data array through the setters below and read back by the list adapter through the
 * getters. Count fields are ints, while section counts, status, IDs and times stay as the strings
 * the server sends. The class has no logic of its own: every accessor only reads or writes one
 * field.
 */
package com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean.dbBean;

import com.rallerel.imgo.cmyys.vo.BaseDto;

import java.io.Serializable;

/**
 * 功能：所有的抢福利记录java bean
 */

public class RecordBean extends BaseDto implements Serializable {

    private String id;             //主键ID
    private String imgUrl;         //图片地址
    private String title;          //定义标题名
    /**
     * zhongBuyCount, myBuyCount and priceCount are primitive ints, so a record whose JSON lacks
     * one of them reads back as 0, not null.
     */
    private int zhongBuyCount;      //总共多少次
    private int myBuyCount;         //本人多少次
    private int priceCount;         //单价
    /**
     * Kept as the raw code string; no mapping to an enum happens here, so callers compare against
     * the codes listed beside it.
     */
    private String itemStatus;      //C1  表示中奖    C2  表示未中奖    C3  表示已兑奖     C4  表示已过期
    private int applyCount;         //该条商品参与者的总数
    /**
     * allSectionCount and currentSection are strings, not numbers, so any arithmetic or ordering
     * on them needs an explicit parse first.
     */
    private String allSectionCount; //某商品的总开奖期数
    private String currentSection;  //当前由于哪期开奖
    private int remainCount;        //当前还差多少人汇齐满员
    private int luckBuyCount;       //中奖者的次数
    private String nickName;       //中奖者的本人昵称
    /**
     * Stored exactly as sent; no date parsing or time-zone handling is done in this class.
     */
    private String openDatetime;   //开奖的具体日期
    private String luckNo;         //中奖编号
    /**
     * Capitalised, unlike the other fields; the accessors getBuyCount and setBuyCount are what
     * expose it, and setBuyCount needs no this. prefix because the parameter name differs in case.
     */
    private int BuyCount;         //购买数量

    private String lastItemId ; // id
    private String orderId ; // 订单号
    private String itemId ; // 商品Id
    private String isOnline ; // 来自线上线下兑奖
    /**
     * A string, so the "no winner" value 0 from the comment has to be matched as text, not as a
     * number.
     */
    private String luckUserId ; // 中奖人ID  如果为0则表示没人中奖
    /**
     * Order creation time is kept as a preformatted string, like openDatetime.
     */
    private String orderCreateStr ; // 中奖者下单的时间


    public String getAllSectionCount() {
        return allSectionCount;
    }

    public void setAllSectionCount(String allSectionCount) {
        this.allSectionCount = allSectionCount;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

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

    public int getMyBuyCount() {
        return myBuyCount;
    }

    public void setMyBuyCount(int myBuyCount) {
        this.myBuyCount = myBuyCount;
    }

    public int getPriceCount() {
        return priceCount;
    }

    public void setPriceCount(int priceCount) {
        this.priceCount = priceCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getZhongBuyCount() {
        return zhongBuyCount;
    }

    public void setZhongBuyCount(int zhongBuyCount) {
        this.zhongBuyCount = zhongBuyCount;
    }

    public String getCurrentSection() {
        return currentSection;
    }

    public void setCurrentSection(String currentSection) {
        this.currentSection = currentSection;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public int getLuckBuyCount() {
        return luckBuyCount;
    }

    public void setLuckBuyCount(int luckBuyCount) {
        this.luckBuyCount = luckBuyCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    /**
     * Reads the capitalised BuyCount field.
     */
    public int getBuyCount() {
        return BuyCount;
    }

    public void setBuyCount(int buyCount) {
        BuyCount = buyCount;
    }

    public String getLastItemId() {
        return lastItemId;
    }

    public void setLastItemId(String lastItemId) {
        this.lastItemId = lastItemId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getLuckUserId() {
        return luckUserId;
    }

    public void setLuckUserId(String luckUserId) {
        this.luckUserId = luckUserId;
    }

    public String getOrderCreateStr() {
        return orderCreateStr;
    }

    public void setOrderCreateStr(String orderCreateStr) {
        this.orderCreateStr = orderCreateStr;
    }
}
