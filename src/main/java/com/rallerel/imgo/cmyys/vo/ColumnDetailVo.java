/*
 * Typed form of a column-detail response. It holds a success flag and one nested Data object with
 * the column's name, content, content type and picture path, all reached through getters and
 * setters.
 */
package com.rallerel.imgo.cmyys.vo;

/**
 * 栏目详情的返回结构
 */
public class ColumnDetailVo {

    /**
     * success defaults to false and data stays null until their setters run.
     */
    private boolean success;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so Data instances need no enclosing ColumnDetailVo.
     */
    public static class Data {

        private String name;
        private String content;
        /**
         * A plain string; nothing here checks or interprets its value.
         */
        private String contentType;
        private String picPath;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }
    }
}
