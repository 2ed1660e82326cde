/*
 * Checks StringUtil on the text null, mobile number prefixes, digit-only text, date cutting and
 * parsing, and removing duplicates from a list.
 */
package com.rallerel.imgo.cmyys.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void theTextNullCountsAsEmpty() {
        // The four-letter text null counts as empty, just like a null reference.
        assertTrue(StringUtil.isEmpty("null"));
        assertTrue(StringUtil.isEmpty(null));
        assertEquals("", StringUtil.getString("null"));
        // A single space is not empty.
        assertFalse(StringUtil.isEmpty(" "));
    }

    @Test
    public void mobileNumbersFollowTheCarrierPrefixes() {
        assertTrue(StringUtil.isMobileNO("13812345678"));
        assertTrue(StringUtil.isMobileNO("18512345678"));
        // Prefix 154 is rejected while 138 and 185 pass.
        assertFalse(StringUtil.isMobileNO("15412345678"));
        // Ten digits are one too few.
        assertFalse(StringUtil.isMobileNO("1381234567"));
        assertFalse(StringUtil.isMobileNO("12012345678"));
    }

    @Test
    public void onlyDigitsAreANumber() {
        // A leading zero is allowed, but the empty text is not a number.
        assertTrue(StringUtil.isNumber("0123"));
        assertFalse(StringUtil.isNumber("12.5"));
        assertFalse(StringUtil.isNumber(""));
    }

    @Test
    public void datesAreCutAtTheTimeAndBadDatesGiveNull() {
        // The date is cut before the T that starts the time.
        assertEquals("2015-03-01", StringUtil.getCutTime("2015-03-01T10:00"));
        // A date written with slashes cannot be read and gives null.
        assertNull(StringUtil.StringToDate("01/03/2015"));
    }

    @Test
    public void duplicatesAreDroppedInPlaceKeepingTheOrder() {
        List<String> list = new ArrayList<String>(Arrays.asList("b", "a", "b", "c", "a"));
        StringUtil.drList(list);
        // The first occurrence of each value stays: b, a, b, c, a becomes b, a, c in the same list
        // object.
        assertEquals(Arrays.asList("b", "a", "c"), list);
        // A null element joins as an empty field.
        assertEquals("a,,b", StringUtil.join(new Object[]{"a", null, "b"}, ','));
    }
}
