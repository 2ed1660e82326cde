/*
 * Bean for one fan barrage message: its id, texts, star name and image, click target, boost count
 * and star flag. compare orders messages by id, so callers can tell a newer message from an older
 * one.
 */
package com.rallerel.imgo.cmyys.vo.fans;

/**
 * 粉丝弹幕消息
 */
public class SelectBarrageInfo {

    /**
     * 自增ID，越大越新
     */
    private int id;
    /**
     * title and subTitle are plain strings with no checks.
     */
    private String title;
    /**
     * 明星名称
     */
    private String starName;
    private String subTitle;
    /**
     * 消息内容
     */
    private String content;
    /**
     * 明星头像
     */
    private String starImg;
    /**
     * 点击跳转地址
     */
    private String httpUrl;
    /**
     * 助力数
     */
    private int count;
    /**
     * 是否明星发出的消息
     */
    private boolean star;

    /**
     * 按 id 比较先后：比 info 新返回正数，比它旧返回负数，相同返回 0；info 为空时视为更新。
     */
    public int compare(SelectBarrageInfo info) {
        // A null argument counts as older, so any message ranks after none.
        if (info == null) {
            return 1;
        }
        // Uses explicit comparisons rather than id - info.id, which can overflow when the ids are
        // far apart. Example: id 5 against 7 gives -1, and 7 against 5 gives 1.
        return id < info.id ? -1 : (id == info.id ? 0 : 1);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStarImg() {
        return starImg;
    }

    public void setStarImg(String starImg) {
        this.starImg = starImg;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    /**
     * An int, so it reads 0 until setCount is called.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The boolean getter uses the is prefix, so a bean mapper sees the property as star.
     */
    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }
}
