/*
 * Holds a star's id and avatar URL; each setter stores its argument as given and each getter
 * returns it, with null until set.
 */
package com.rallerel.imgo.cmyys.vo.fans;

/**
 * 当前投票的明星
 */
public class SelectCurrentVoteStar {

    private String starId;
    /**
     * 明星头像
     */
    private String img;

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
