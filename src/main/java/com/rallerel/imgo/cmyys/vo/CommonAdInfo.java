/*
 * Plain bean for one ad: id, image address, click target and owning module, each a string with a
 * getter and setter.
 */
package com.rallerel.imgo.cmyys.vo;

/**
 * 广告信息
 */
public class CommonAdInfo {

    /**
     * The id is kept as a string, and nothing here parses or checks it.
     */
    private String id;
    /**
     * 图片地址
     */
    private String imgUrl;
    /**
     * 点击跳转地址
     */
    private String httpUrl;
    /**
     * 广告所属模块
     */
    private String model;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
