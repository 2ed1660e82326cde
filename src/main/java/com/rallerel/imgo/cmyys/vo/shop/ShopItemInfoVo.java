/*
 * Carries a lighter list-row view of a shop item, with plain accessors and no checks.
 */
package com.rallerel.imgo.cmyys.vo.shop;

/**
 * 商城商品列表项
 */
public class ShopItemInfoVo {

    /**
     * id is a primitive long that defaults to 0, while ShopItemInfo uses a String id, so moving
     * between the two needs Long.parseLong or String.valueOf.
     */
    private long id;
    private String title;
    private String imgUrl;
    /**
     * 总需人次
     */
    private String priceCount;
    /**
     * 进度，如 35%
     */
    private String currentPresent;
    /**
     * 专区：mangguo / help / tenYuan / mustWin
     */
    private String type1;
    /**
     * 必中区的等级
     */
    private String type2;
    /**
     * 助力区可抢的等级
     */
    private String isHelp;
    /**
     * 热度
     */
    private String itemProperty;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * priceCount is a String here, unlike the int in ShopItemInfo; Integer.parseInt throws on null
     * or non-digit text.
     */
    public String getPriceCount() {
        return priceCount;
    }

    public void setPriceCount(String priceCount) {
        this.priceCount = priceCount;
    }

    public String getCurrentPresent() {
        return currentPresent;
    }

    public void setCurrentPresent(String currentPresent) {
        this.currentPresent = currentPresent;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    /**
     * type2 and isHelp are free Strings with no check that ties them to type1, so any combination
     * is stored.
     */
    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getIsHelp() {
        return isHelp;
    }

    public void setIsHelp(String isHelp) {
        this.isHelp = isHelp;
    }

    public String getItemProperty() {
        return itemProperty;
    }

    public void setItemProperty(String itemProperty) {
        this.itemProperty = itemProperty;
    }
}
