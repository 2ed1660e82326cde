/*
 * Holds a Weibo user's uid string, nickname and avatar URL with plain accessors.
 */
package com.rallerel.imgo.cmyys.vo.my;

/**
 * 微博用户信息
 */
public class WeiboUserInfo {

    /**
     * 用户 uid
     */
    private String idstr;
    /**
     * 昵称
     */
    private String name;
    /**
     * 头像地址
     */
    private String avatar_hd;

    public String getIdstr() {
        return idstr;
    }

    public void setIdstr(String idstr) {
        this.idstr = idstr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The underscore in avatar_hd carries into the getter and setter names, so the bean property
     * is named avatar_hd.
     */
    public String getAvatar_hd() {
        return avatar_hd;
    }

    public void setAvatar_hd(String avatar_hd) {
        this.avatar_hd = avatar_hd;
    }
}
