/*
 * Holds a QQ user's open id, nickname and avatar URL as Strings with plain accessors.
 */
package com.rallerel.imgo.cmyys.vo.my;

/**
 * QQ 用户信息
 */
public class QQUserInfo {

    private String openId;
    private String nickname;
    /**
     * 100x100 的 QQ 头像
     */
    private String figureurl_qq_2;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The accessors keep the underscore spelling, so the JavaBeans property name is
     * figureurl_qq_2; renaming the field or its getter and setter changes that property name.
     */
    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public void setFigureurl_qq_2(String figureurl_qq_2) {
        this.figureurl_qq_2 = figureurl_qq_2;
    }
}
