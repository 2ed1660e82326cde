/*
 * Describes one draw period of a shop item: its ids and template link, titles and images, zone and
 * status codes, participation counts, the draw result and its inputs, and a countdown. It is a
 * Serializable bean with plain get/set pairs and no logic. Every value, including counts that
 * depend on each other, arrives already computed, and nothing here keeps them consistent. It is
 * the element type of CommonUserInfo's order list, so it must stay Serializable for that object to
 * serialize.
 */
package com.rallerel.imgo.cmyys.vo.shop;

import java.io.Serializable;

/**
 * 商品（一期）信息
 */
public class ShopItemInfo implements Serializable {

    /**
     * Fixed serialization version; changing it makes streams written with the old value fail to
     * read, with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 商品ID（某一期）
     */
    private String id;
    /**
     * id, itemId, lastItemId and shopItemTempletId are four separate String ids; this class never
     * fills one from another.
     */
    private String itemId;
    /**
     * 下一期的商品ID
     */
    private String lastItemId;
    /**
     * 商品模板ID
     */
    private String shopItemTempletId;
    private String title;
    private String titleSub;
    private String imgUrl;
    /**
     * The five ad image slots are independent fields; empty slots stay null, so code that builds
     * an image list must skip nulls one by one.
     */
    private String adImg1;
    private String adImg2;
    private String adImg3;
    private String adImg4;
    private String adImg5;
    /**
     * 专区：mangguo 积分 / help 助力 / tenYuan 十元 / mustWin 必中
     */
    private String type1;
    /**
     * 支付方式
     */
    private String payType;
    /**
     * 状态：ing 进行中 / counting 揭晓中 / opened 已揭晓 / personClose
     */
    private String itemStatus;
    /**
     * 是否上架：y / n
     */
    private String isOnline;
    /**
     * 期号
     */
    private String allSectionCount;
    /**
     * 当前期
     */
    private Integer currentSection;
    /**
     * 总需人次
     */
    private int priceCount;
    /**
     * 已参与人次
     */
    private int applyCount;
    /**
     * 剩余人次
     */
    private int remainCount;
    /**
     * 进度，如 35%
     */
    private String currentPresent;
    /**
     * 本人参与次数
     */
    private String buyCount;
    /**
     * 中奖者参与次数
     */
    private int zhongBuyCount;
    private String firstBuyTime;
    /**
     * 揭晓时间
     */
    private String openDatetime;
    /**
     * 幸运号码
     */
    private String luckNo;
    private String luckUserId;
    /**
     * 中奖者昵称
     */
    private String nickName;
    private String personImgUrlMin;
    /**
     * 计算用的数值 A
     */
    private String countLuckyNoA;
    /**
     * 重庆时时彩开奖号码 B
     */
    private String chongqinLuckyNoB;
    /**
     * 重庆时时彩期号
     */
    private String chongqinLuckySection;
    /**
     * 距揭晓的秒数
     */
    private long countdownSecOpen;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getLastItemId() {
        return lastItemId;
    }

    public void setLastItemId(String lastItemId) {
        this.lastItemId = lastItemId;
    }

    public String getShopItemTempletId() {
        return shopItemTempletId;
    }

    public void setShopItemTempletId(String shopItemTempletId) {
        this.shopItemTempletId = shopItemTempletId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleSub() {
        return titleSub;
    }

    public void setTitleSub(String titleSub) {
        this.titleSub = titleSub;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAdImg1() {
        return adImg1;
    }

    public void setAdImg1(String adImg1) {
        this.adImg1 = adImg1;
    }

    public String getAdImg2() {
        return adImg2;
    }

    public void setAdImg2(String adImg2) {
        this.adImg2 = adImg2;
    }

    public String getAdImg3() {
        return adImg3;
    }

    public void setAdImg3(String adImg3) {
        this.adImg3 = adImg3;
    }

    public String getAdImg4() {
        return adImg4;
    }

    public void setAdImg4(String adImg4) {
        this.adImg4 = adImg4;
    }

    public String getAdImg5() {
        return adImg5;
    }

    public void setAdImg5(String adImg5) {
        this.adImg5 = adImg5;
    }

    /**
     * type1 and itemStatus are plain Strings, so checks must use equals with the exact code; an
     * unknown code is stored without error.
     */
    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * isOnline is a String flag rather than a boolean; null means it was never set.
     */
    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * allSectionCount is text, while currentSection is a boxed Integer that may be null; unboxing
     * a null currentSection into an int throws NullPointerException.
     */
    public String getAllSectionCount() {
        return allSectionCount;
    }

    public void setAllSectionCount(String allSectionCount) {
        this.allSectionCount = allSectionCount;
    }

    public Integer getCurrentSection() {
        return currentSection;
    }

    public void setCurrentSection(Integer currentSection) {
        this.currentSection = currentSection;
    }

    /**
     * priceCount, applyCount and remainCount are each set separately and never recalculated here.
     * Going by their documented meanings, 100 needed and 35 joined would give 65 remaining, but
     * this class does not enforce that.
     */
    public int getPriceCount() {
        return priceCount;
    }

    public void setPriceCount(int priceCount) {
        this.priceCount = priceCount;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    /**
     * The progress text is not derived from the counts; 200 needed and 70 joined would match 35%,
     * but whatever string is set is returned unchanged.
     */
    public String getCurrentPresent() {
        return currentPresent;
    }

    public void setCurrentPresent(String currentPresent) {
        this.currentPresent = currentPresent;
    }

    /**
     * The user's own count is a String while zhongBuyCount is an int, so comparing them needs
     * Integer.parseInt on the first, which throws on null or non-digit text.
     */
    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public int getZhongBuyCount() {
        return zhongBuyCount;
    }

    public void setZhongBuyCount(int zhongBuyCount) {
        this.zhongBuyCount = zhongBuyCount;
    }

    public String getFirstBuyTime() {
        return firstBuyTime;
    }

    public void setFirstBuyTime(String firstBuyTime) {
        this.firstBuyTime = firstBuyTime;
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
     * luckUserId, nickName and personImgUrlMin are separate fields, and nothing here checks that
     * they describe the same user.
     */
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

    /**
     * countLuckyNoA, chongqinLuckyNoB and chongqinLuckySection are stored as given; luckNo is a
     * separate field and is not computed from them here.
     */
    public String getCountLuckyNoA() {
        return countLuckyNoA;
    }

    public void setCountLuckyNoA(String countLuckyNoA) {
        this.countLuckyNoA = countLuckyNoA;
    }

    public String getChongqinLuckyNoB() {
        return chongqinLuckyNoB;
    }

    public void setChongqinLuckyNoB(String chongqinLuckyNoB) {
        this.chongqinLuckyNoB = chongqinLuckyNoB;
    }

    public String getChongqinLuckySection() {
        return chongqinLuckySection;
    }

    public void setChongqinLuckySection(String chongqinLuckySection) {
        this.chongqinLuckySection = chongqinLuckySection;
    }

    /**
     * countdownSecOpen is a primitive long that defaults to 0, so zero and never set look the
     * same; negative values are accepted without a check.
     */
    public long getCountdownSecOpen() {
        return countdownSecOpen;
    }

    public void setCountdownSecOpen(long countdownSecOpen) {
        this.countdownSecOpen = countdownSecOpen;
    }
}
