/*
 * Holds one star's vote summary together with the current user's standing toward that star, all as
 * Strings with plain get/set pairs and no validation.
 */
package com.rallerel.imgo.cmyys.vo.interaction;

/**
 * 明星投票数据
 */
public class VoteData {

    /**
     * 明星ID
     */
    private String id;
    /**
     * 明星名称
     */
    private String name;
    /**
     * 明星头像
     */
    private String headUrl;
    /**
     * 用户头像
     */
    private String personImgUrlMin;
    /**
     * 总票数
     */
    private String voteCount;
    /**
     * 连续投票天数
     */
    private String continueVoteDay;
    /**
     * 经验值
     */
    private String expressCount;
    /**
     * 粉丝称号
     */
    private String titleFans;
    /**
     * 本人贡献的票数
     */
    private String other1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPersonImgUrlMin() {
        return personImgUrlMin;
    }

    public void setPersonImgUrlMin(String personImgUrlMin) {
        this.personImgUrlMin = personImgUrlMin;
    }

    /**
     * Vote counts are kept as Strings, so arithmetic needs parsing first; Integer.parseInt throws
     * NumberFormatException on null or non-digit text.
     */
    public String getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(String voteCount) {
        this.voteCount = voteCount;
    }

    /**
     * continueVoteDay and expressCount follow the same rule: text in, text out, with no range
     * check, so a negative or malformed value is stored as given.
     */
    public String getContinueVoteDay() {
        return continueVoteDay;
    }

    public void setContinueVoteDay(String continueVoteDay) {
        this.continueVoteDay = continueVoteDay;
    }

    public String getExpressCount() {
        return expressCount;
    }

    public void setExpressCount(String expressCount) {
        this.expressCount = expressCount;
    }

    public String getTitleFans() {
        return titleFans;
    }

    public void setTitleFans(String titleFans) {
        this.titleFans = titleFans;
    }

    /**
     * The property name comes from these accessors, so renaming the field and its getter and
     * setter changes the property name other1.
     */
    public String getOther1() {
        return other1;
    }

    public void setOther1(String other1) {
        this.other1 = other1;
    }
}
