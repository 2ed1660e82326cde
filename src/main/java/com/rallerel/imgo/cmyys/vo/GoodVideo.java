/*
 * Plain bean for one featured video: node id, title, image address and air date, each a string
 * with a getter and setter.
 */
package com.rallerel.imgo.cmyys.vo;

/**
 * 精选视频
 */
public class GoodVideo {

    /**
     * All four fields are unchecked strings, including the date in showDate.
     */
    private String nodeId;
    private String title;
    private String imgUrl;
    /**
     * 播出日期
     */
    private String showDate;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }
}
