package com.rallerel.imgo.cmyys.vo.interaction;

/**
 * 首页的悬浮窗
 */
public class FloatWindowList {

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

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }
}
