/*
 * Plain holder for one category tag: an id, a display name and an image URL, all strings stored
 * and returned unchanged with no checks.
 */
package com.rallerel.imgo.cmyys.vo.shop;

/**
 * 商城分类标签
 */
public class ShopTypeItemInfo {

    private String id;
    private String name;
    private String imgUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
