/*
 * Aggregates the data for an interaction home screen: an ad list, hot and game lists, floating
 * windows, a red-bag entry, one featured ShopItemInfo, a recommended ShopItemInfo list and a
 * nested NewYearParameter. Every accessor reads or replaces a field directly, so lists are shared
 * by reference and any field left unset stays null. The three shop-related fields repeat those in
 * InteractionHot, with the same types and names.
 */
package com.rallerel.imgo.cmyys.vo.interaction;

import com.rallerel.imgo.cmyys.vo.CommonAdInfo;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;

import java.util.List;

public class InteractionHomeDataDto {


    /**
     * Getters hand back the stored list itself, so changes a caller makes to it show up in this
     * object.
     */
    private List<CommonAdInfo> adList;
    private NewYearParameter newyearParameter;
    /**
     * 轮播图下面的tab热门列表
     */
    private List<CommonAppHomeGameConfig> hotList;
    /**
     * 游戏列表
     */
    private List<CommonAppHomeGameConfig> gameList;
    /**
     * 首页的悬浮窗列表
     */
    private List<FloatWindowList> floatWindowList;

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

    public List<CommonAdInfo> getAdList() {
        return adList;
    }

    public void setAdList(List<CommonAdInfo> adList) {
        this.adList = adList;
    }

    public List<CommonAppHomeGameConfig> getHotList() {
        return hotList;
    }

    public void setHotList(List<CommonAppHomeGameConfig> hotList) {
        this.hotList = hotList;
    }

    public List<CommonAppHomeGameConfig> getGameList() {
        return gameList;
    }

    public void setGameList(List<CommonAppHomeGameConfig> gameList) {
        this.gameList = gameList;
    }

    public List<FloatWindowList> getFloatWindowList() {
        return floatWindowList;
    }

    public void setFloatWindowList(List<FloatWindowList> floatWindowList) {
        this.floatWindowList = floatWindowList;
    }

    public CommonRedbagInfo getCommonRedbagInfo() {
        return commonRedbagInfo;
    }

    public void setCommonRedbagInfo(CommonRedbagInfo commonRedbagInfo) {
        this.commonRedbagInfo = commonRedbagInfo;
    }

    public ShopItemInfo getShopItemInfo() {
        return shopItemInfo;
    }

    public void setShopItemInfo(ShopItemInfo shopItemInfo) {
        this.shopItemInfo = shopItemInfo;
    }

    public List<ShopItemInfo> getShopItemInfoList() {
        return shopItemInfoList;
    }

    public void setShopItemInfoList(List<ShopItemInfo> shopItemInfoList) {
        this.shopItemInfoList = shopItemInfoList;
    }

    public NewYearParameter getNewyearParameter() {
        return newyearParameter;
    }

    public void setNewyearParameter(NewYearParameter newyearParameter) {
        this.newyearParameter = newyearParameter;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing InteractionHomeDataDto, for
     * example outer.new NewYearParameter().
     */
    public class NewYearParameter {
        /**
         * 活动结束时间
         */
        String endTime;
        /**
         * Fields here have no access modifier, so other classes in this package can read and write
         * them without the accessors.
         */
        String newyearHttpUrl;
        /**
         * 活动首页是否要自动跳转到影视页面
         */
        String isFirstAutoToWebView;

        /**
         * Start and end times are plain Strings; nothing here parses them or checks that statTime
         * comes before endTime.
         */
        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getNewyearHttpUrl() {
            return newyearHttpUrl;
        }

        public void setNewyearHttpUrl(String newyearHttpUrl) {
            this.newyearHttpUrl = newyearHttpUrl;
        }

        public String getNewyearImgUrl() {
            return newyearImgUrl;
        }

        public void setNewyearImgUrl(String newyearImgUrl) {
            this.newyearImgUrl = newyearImgUrl;
        }

        public String getStatTime() {
            return statTime;
        }

        public void setStatTime(String statTime) {
            this.statTime = statTime;
        }

        /**
         * Declared after the accessors that use them; field order has no effect on behaviour.
         */
        String newyearImgUrl;
        /**
         * 活动开始时间
         */
        String statTime;

        /**
         * Held as a String rather than a boolean, so what counts as yes is left to the code that
         * reads it.
         */
        public String getIsFirstAutoToWebView() {
            return isFirstAutoToWebView;
        }

        public void setIsFirstAutoToWebView(String isFirstAutoToWebView) {
            this.isFirstAutoToWebView = isFirstAutoToWebView;
        }
    }
}
