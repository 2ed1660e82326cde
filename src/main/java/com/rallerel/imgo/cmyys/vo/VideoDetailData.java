/*
 * Holds one video's ids, name and image in public fields; only name and imgUrl have getters.
 */
package com.rallerel.imgo.cmyys.vo;

/**
 * 视频（内容）详情。字段名与返回 JSON 的键一致。
 */
public class VideoDetailData {

    public String nodeId;
    public String contentId;
    public String name;
    public String imgUrl;

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
