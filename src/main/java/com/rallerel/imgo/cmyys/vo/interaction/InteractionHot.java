/*
 * Carries only the shop part of the home data: a red-bag entry, one featured ShopItemInfo and a
 * recommended ShopItemInfo list, matching the same three fields in InteractionHomeDataDto.
 * Accessors pass values through unchanged.
 */
package com.rallerel.imgo.cmyys.vo.interaction;

import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;

import java.util.List;

public class InteractionHot {

    /**
     * 话费红包
     */
    private CommonRedbagInfo commonRedbagInfo;
    /**
     * 定点秒杀
     */
    private ShopItemInfo shopItemInfo;
    /**
     * 为您推荐的商品
     */
    private List<ShopItemInfo> shopItemInfoList;

    public List<ShopItemInfo> getShopItemInfoList() {
        return shopItemInfoList;
    }

    public void setShopItemInfoList(List<ShopItemInfo> shopItemInfoList) {
        this.shopItemInfoList = shopItemInfoList;
    }

    public CommonRedbagInfo getCommonRedbagInfo() {
        return commonRedbagInfo;
    }

    public void setCommonRedbagInfo(CommonRedbagInfo commonRedbagInfo) {
        this.commonRedbagInfo = commonRedbagInfo;
    }

    /**
     * Returns null until setShopItemInfo has been called.
     */
    public ShopItemInfo getShopItemInfo() {

        return shopItemInfo;
    }

    public void setShopItemInfo(ShopItemInfo shopItemInfo) {
        this.shopItemInfo = shopItemInfo;
    }

}
