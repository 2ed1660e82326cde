/*
 * Checks number formats in strings by trial parsing. isNumber accepts anything that either
 * isInteger or isDouble accepts.
 */
package com.rallerel.imgo.cmyys.util;

public class NumberUtil {
    /**
     * Anything that Integer.parseInt rejects gives false, including null and values past the int
     * range such as "3000000000".
     */
    public static boolean isInteger(String value) {
        boolean b = false;
        try {
            Integer.parseInt(value);
            b = true;
        } catch (NumberFormatException e) {
            b = false;
        }
        return b;
    }

    /**
     * Only parseable strings that contain a dot count. For example, "5.0" is true, while "5" and
     * "1e3" are false.
     */
    public static boolean isDouble(String value) {
        boolean b = false;
        try {
            Double.parseDouble(value);
            if (value.contains(".")) {
                b = true;
            } else {
                b = false;
            }
        } catch (NumberFormatException e) {
            b = false;
        }
        return b;
    }

    public static boolean isNumber(String value) {
        if (isInteger(value) || isDouble(value)) {
            return true;
        } else {
            return false;
        }
    }
}
