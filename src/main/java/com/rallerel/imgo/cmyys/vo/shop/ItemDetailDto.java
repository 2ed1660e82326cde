/*
 * Detail view of a shop item: its ShopItemInfo list, the current user's purchase count and
 * numbers, the LuckyUser who won, and a timer value, all exposed through plain accessors.
 */
package com.rallerel.imgo.cmyys.vo.shop;

import java.util.List;

public class ItemDetailDto {

    /**
     * Stored by reference; the getter returns this same list, or null if never set.
     */
    private List<ShopItemInfo> itemInfoList;
    /**
     * 我购买的数量
     */
    private int meBuyCount;
    /**
     * 我购买的号码
     */
    private String meBuyLuckyNos;

    /**
     * 中大奖用户
     */
    private LuckyUser luckyUser;

    // 剩余时间

    private long timerOpenLuckyUser;

    public List<ShopItemInfo> getItemInfoList() {
        return itemInfoList;
    }

    public void setItemInfoList(List<ShopItemInfo> itemInfoList) {
        this.itemInfoList = itemInfoList;
    }

    public int getMeBuyCount() {
        return meBuyCount;
    }

    public void setMeBuyCount(int meBuyCount) {
        this.meBuyCount = meBuyCount;
    }

    public String getMeBuyLuckyNos() {
        return meBuyLuckyNos;
    }

    public void setMeBuyLuckyNos(String meBuyLuckyNos) {
        this.meBuyLuckyNos = meBuyLuckyNos;
    }

    public LuckyUser getLuckyUser() {
        return luckyUser;
    }

    public void setLuckyUser(LuckyUser luckyUser) {
        this.luckyUser = luckyUser;
    }

    /**
     * Primitive long, so it reads 0 when never set; this class does not fix its unit.
     */
    public long getTimerOpenLuckyUser() {
        return timerOpenLuckyUser;
    }

    public void setTimerOpenLuckyUser(long timerOpenLuckyUser) {
        this.timerOpenLuckyUser = timerOpenLuckyUser;
    }
}
