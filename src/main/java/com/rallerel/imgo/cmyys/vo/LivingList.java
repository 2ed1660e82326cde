/*
 * One day of a live schedule: the date string and the LivingItem programs, with getters and
 * setters.
 */
package com.rallerel.imgo.cmyys.vo;

import java.util.List;

/**
 * 一天的直播节目单
 */
public class LivingList {

    /**
     * 节目单日期，前 8 位为 yyyyMMdd
     */
    private String sysDate;
    /**
     * 节目列表
     */
    private List<LivingItem> programs;

    public String getSysDate() {
        return sysDate;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    /**
     * The list is returned as the same reference that was set, with no copy.
     */
    public List<LivingItem> getPrograms() {
        return programs;
    }

    public void setPrograms(List<LivingItem> programs) {
        this.programs = programs;
    }
}
