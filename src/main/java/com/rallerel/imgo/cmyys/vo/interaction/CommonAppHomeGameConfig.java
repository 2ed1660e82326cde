/*
 * Carries one activity or game entry for the interaction home page as flat String fields with
 * get/set pairs. No field is checked or derived from another. Values are stored and read back
 * unchanged, so a field never set reads as null.
 */
package com.rallerel.imgo.cmyys.vo.interaction;

/**
 * 互动首页的活动、游戏配置
 */
public class CommonAppHomeGameConfig {

    private String id;
    /**
     * activity 为活动
     */
    private String type;
    private String title;
    /**
     * titleSecond and subtitle are separate from title, and nothing joins them, so a caller that
     * shows all three must read each one.
     */
    private String titleSecond;
    private String subtitle;
    private String activityName;
    private String homeImgUrl;
    /**
     * The first game's name and type are two independent Strings; setting one does not clear or
     * update the other.
     */
    private String activityFirstGameName;
    private String activityFirstGameType;
    /**
     * 跳转类型，如 直播、魔窗
     */
    private String redirectType;
    /**
     * Two redirect slots are kept side by side, and this class does not choose between them or tie
     * either one to redirectType.
     */
    private String redirectUrl1;
    private String redirectUrl2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * type is a free-form String, so a check against a type code must use an exact, case-sensitive
     * equals; any other value is stored without error.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleSecond() {
        return titleSecond;
    }

    public void setTitleSecond(String titleSecond) {
        this.titleSecond = titleSecond;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getHomeImgUrl() {
        return homeImgUrl;
    }

    public void setHomeImgUrl(String homeImgUrl) {
        this.homeImgUrl = homeImgUrl;
    }

    public String getActivityFirstGameName() {
        return activityFirstGameName;
    }

    public void setActivityFirstGameName(String activityFirstGameName) {
        this.activityFirstGameName = activityFirstGameName;
    }

    public String getActivityFirstGameType() {
        return activityFirstGameType;
    }

    public void setActivityFirstGameType(String activityFirstGameType) {
        this.activityFirstGameType = activityFirstGameType;
    }

    public String getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(String redirectType) {
        this.redirectType = redirectType;
    }

    public String getRedirectUrl1() {
        return redirectUrl1;
    }

    public void setRedirectUrl1(String redirectUrl1) {
        this.redirectUrl1 = redirectUrl1;
    }

    public String getRedirectUrl2() {
        return redirectUrl2;
    }

    public void setRedirectUrl2(String redirectUrl2) {
        this.redirectUrl2 = redirectUrl2;
    }
}
