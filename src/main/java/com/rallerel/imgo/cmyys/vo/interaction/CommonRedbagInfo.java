/*
 * Wraps a single countdown value; as a primitive long it reads 0 when never set, so zero and an
 * absent value look alike.
 */
package com.rallerel.imgo.cmyys.vo.interaction;

/**
 * 话费红包
 */
public class CommonRedbagInfo {

    /**
     * 距开抢的秒数
     */
    private long countdownSecOpen;

    public long getCountdownSecOpen() {
        return countdownSecOpen;
    }

    public void setCountdownSecOpen(long countdownSecOpen) {
        this.countdownSecOpen = countdownSecOpen;
    }
}
