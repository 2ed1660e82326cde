/*
 * Small replacement for the NetEase live player's StringUtil (com.netease.neliveplayer.util.string):
 * the string check the app calls.
 */
package com.netease.neliveplayer.util.string;

public class StringUtil {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
