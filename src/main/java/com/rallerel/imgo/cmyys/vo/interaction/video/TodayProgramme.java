/*
 * Describes one of today's live programmes by title, start time and creator code, all stored as
 * Strings with plain accessors.
 */
package com.rallerel.imgo.cmyys.vo.interaction.video;

/**
 * 今日直播节目
 */
public class TodayProgramme {

    private String title;
    /**
     * 开始时间，形如 2016-01-01T10:00:00
     */
    private String startTime;
    /**
     * i 互动 / p 节目
     */
    private String createOperator;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * startTime is never parsed here, so a malformed value is stored silently; a caller that needs
     * a real time must parse it and handle the failure.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public void setCreateOperator(String createOperator) {
        this.createOperator = createOperator;
    }
}
