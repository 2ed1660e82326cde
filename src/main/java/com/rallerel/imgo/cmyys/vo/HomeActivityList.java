/*
 * Typed form of the home activity list response. It holds a success flag and a list of nested
 * Activity beans, each with an image address, a name and a creation time string.
 */
package com.rallerel.imgo.cmyys.vo;

import java.util.List;

/**
 * 首页活动列表的返回结构
 */
public class HomeActivityList {

    /**
     * success defaults to false and data stays null until set; the list is stored and returned as
     * the same reference.
     */
    private boolean success;
    /**
     * 活动列表
     */
    private List<Activity> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Activity> getData() {
        return data;
    }

    public void setData(List<Activity> data) {
        this.data = data;
    }

    /**
     * 活动
     */
    public static class Activity {

        /**
         * Static, so list elements are created without a HomeActivityList instance.
         */
        private String imgUrl;
        private String activityName;
        /**
         * 创建时间，形如 2016-01-01T10:00:00
         */
        private String createTime;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
