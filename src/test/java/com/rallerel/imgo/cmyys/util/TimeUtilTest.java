/*
 * Checks that TimeUtil reports a time difference in its largest whole unit, gives nothing for
 * reversed or unreadable times, and tells whether a time is past.
 */
package com.rallerel.imgo.cmyys.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void theDifferenceIsGivenInItsLargestUnit() {
        assertEquals("3天", TimeUtil.getTimeDifference("2018-01-01 00:00:00", "2018-01-04 05:00:00"));
        // Two hours fifty-nine minutes gives 2小时: the unit is truncated, not rounded, and times
        // without seconds are read too.
        assertEquals("2小时", TimeUtil.getTimeDifference("2018-01-01 10:00", "2018-01-01 12:59"));
        // Five minutes thirty seconds gives 5分钟.
        assertEquals("5分钟", TimeUtil.getTimeDifference("2018-01-01 10:00:00", "2018-01-01 10:05:30"));
        assertEquals("10秒", TimeUtil.getTimeDifference("2018-01-01 10:00:00", "2018-01-01 10:00:10"));
    }

    @Test
    public void aPastOrUnreadableEndGivesNoDifference() {
        // An end before the start gives the empty text.
        assertEquals("", TimeUtil.getTimeDifference("2018-01-02 00:00:00", "2018-01-01 00:00:00"));
        // The text null as the start also gives the empty text.
        assertEquals("", TimeUtil.getTimeDifference("null", "2018-01-01 00:00:00"));
    }

    @Test
    public void aPastTimeHasBeenReached() {
        assertTrue(TimeUtil.compareNowTime("2018-01-01 00:00"));
        assertFalse(TimeUtil.compareNowTime("2999-01-01 00:00"));
    }
}
