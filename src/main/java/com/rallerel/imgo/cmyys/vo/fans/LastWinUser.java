/*
 * Plain bean for one recent prize winner: a nickname and a prize name, with getters and setters.
 */
package com.rallerel.imgo.cmyys.vo.fans;

/**
 * 最近中奖的用户
 */
public class LastWinUser {

    private String nickName;
    /**
     * 奖品名称
     */
    private String prizeName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }
}
