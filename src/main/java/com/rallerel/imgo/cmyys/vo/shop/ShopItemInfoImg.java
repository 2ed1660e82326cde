/*
 * Pairs one detail image URL with its caption; both are Strings, stored and returned as given, and
 * null until set.
 */
package com.rallerel.imgo.cmyys.vo.shop;

/**
 * 商品图文详情
 */
public class ShopItemInfoImg {

    private String img;
    /**
     * 图片说明
     */
    private String itemDesc;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }
}
