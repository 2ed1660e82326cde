/*
 * Plain mutable holder for an item id, an image URL and a countdown value, set and read only
 * through its accessors.
 */
package com.rallerel.imgo.cmyys.vo.fans;

public class SelectLastItem {
    private String imgUrl;
    /**
     * Primitive long, so an unset countdown reads as 0, not null.
     */
    private long countdownSecOpen;
    private String itemId;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getCountdownSecOpen() {
        return countdownSecOpen;
    }

    public void setCountdownSecOpen(long countdownSecOpen) {
        this.countdownSecOpen = countdownSecOpen;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
