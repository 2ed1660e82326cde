/*
 * Only a container for the nested Data class.
 */
package com.rallerel.imgo.cmyys.vo;

/**
 * 栏目下的视频。字段名与返回 JSON 的键一致。
 */
public class ColumnVideoData {

    /**
     * Public fields and no accessors.
     */
    public static class Data {

        public String contentId;
        public String name;
        public String imgUrl;
    }
}
