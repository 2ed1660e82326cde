/*
 * Typed form of the home carousel response: a success flag and one ActivityAndVideo payload,
 * exposed through getters and setters.
 */
package com.rallerel.imgo.cmyys.vo;

/**
 * 首页广播图片与精选视频的返回结构
 */
public class HomeImageList {

    /**
     * success defaults to false and data stays null until their setters run.
     */
    private boolean success;
    /**
     * 首页广播图片与精选视频
     */
    private ActivityAndVideo data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ActivityAndVideo getData() {
        return data;
    }

    public void setData(ActivityAndVideo data) {
        this.data = data;
    }
}
