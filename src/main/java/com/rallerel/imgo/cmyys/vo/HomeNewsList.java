/*
 * Typed form of the home news response. It holds a success flag and a list of nested News beans,
 * each with a title and a creation time string.
 */
package com.rallerel.imgo.cmyys.vo;

import java.util.List;

/**
 * 首页资讯列表的返回结构
 */
public class HomeNewsList {

    /**
     * data stays null until setData is called, and the list is returned as the same reference.
     */
    private boolean success;
    /**
     * 资讯列表
     */
    private List<News> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<News> getData() {
        return data;
    }

    public void setData(List<News> data) {
        this.data = data;
    }

    /**
     * 资讯
     */
    public static class News {

        /**
         * Static, so each News is created without a HomeNewsList; the time is stored as text and
         * never parsed here.
         */
        private String titleName;
        /**
         * 创建时间，形如 2016-01-01T10:00:00
         */
        private String createTime;

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
