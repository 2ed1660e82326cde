/*
 * Plain bean for one program in a live schedule: its name and its start and end times as strings,
 * with getters and setters.
 */
package com.rallerel.imgo.cmyys.vo;

/**
 * 直播节目单中的一个节目
 */
public class LivingItem {

    /**
     * 节目名称
     */
    private String name;
    /**
     * 开始时间，形如 2016-01-01 10:00:00
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;

    /**
     * Times are stored as given; nothing here checks that endTime comes after startTime.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
