/*
 * Holds one user-related activity entry as a nested bean of string fields with getters and
 * setters; the outer class has no fields of its own.
 */
package com.rallerel.imgo.cmyys.vo;

/**
 * 与我相关的活动
 */
public class AboutActivityContent {

    /**
     * Static, so an entry is created without an enclosing AboutActivityContent.
     */
    public static class AboutActivityInfo {

        /**
         * 活动名称
         */
        private String activityName;
        /**
         * 描述
         */
        private String desc;
        /**
         * Kept as a plain string; nothing here parses or checks the time.
         */
        private String createTime;
        /**
         * 点击跳转地址
         */
        private String httpUrl;

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getHttpUrl() {
            return httpUrl;
        }

        public void setHttpUrl(String httpUrl) {
            this.httpUrl = httpUrl;
        }
    }
}
