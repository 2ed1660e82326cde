/*
 * Holds one float item's image URL and its jump-target string, with plain accessors;
 * FloatWindowList inherits both fields and accessors unchanged.
 */
package com.rallerel.imgo.cmyys.vo.fans;

/**
 * 首页悬浮项
 */
public class SelectFloatItem {

    private String imgUrl;
    /**
     * 跳转地址，多个值以 ; 分隔
     */
    private String httpUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    /**
     * The raw string is kept whole; splitting it on the separator is left to whoever reads it.
     */
    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }
}
