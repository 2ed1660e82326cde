/*
 * Checks that NumberUtil tells integers, decimals and other text apart.
 */
package com.rallerel.imgo.cmyys.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumberUtilTest {

    @Test
    public void aNumberWithoutAPointIsAnIntegerNotADouble() {
        assertTrue(NumberUtil.isInteger("12"));
        // Text without a decimal point is an integer but not a double.
        assertFalse(NumberUtil.isDouble("12"));
        assertTrue(NumberUtil.isDouble("12.05"));
        assertTrue(NumberUtil.isNumber("12.05"));
        // A trailing letter makes the text not a number.
        assertFalse(NumberUtil.isNumber("12a"));
    }
}
