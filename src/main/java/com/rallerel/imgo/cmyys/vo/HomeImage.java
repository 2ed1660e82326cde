/*
 * Plain bean for one carousel image: image address, click target and description, each a string
 * with a getter and setter.
 */
package com.rallerel.imgo.cmyys.vo;

/**
 * 轮播图片
 */
public class HomeImage {

    /**
     * 图片地址
     */
    private String imgUrl;
    /**
     * 点击跳转地址
     */
    private String httpUrl;
    /**
     * 广告描述
     */
    private String adDesc;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }
}
