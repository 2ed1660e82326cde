/*
 * Answers platform questions from android.os.Build: API-level checks against fixed version codes,
 * and CPU checks that scan Build.SUPPORTED_ABIS for an exact ABI name.
 */
package com.rallerel.media.player.helper;

import android.os.Build;

/**
 * Platform checks used to choose a player backend.
 */
public class BuildHelper {

    public static boolean isApi14_IceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isApi16_JellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean supportARMv7a() {
        return supportsAbi("armeabi-v7a");
    }

    public static boolean supportX86() {
        // The 32-bit and 64-bit x86 names both count.
        return supportsAbi("x86") || supportsAbi("x86_64");
    }

    private static boolean supportsAbi(String abi) {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null) {
            for (String a : abis) {
                // An exact, case-sensitive match is required; a null array or no match returns
                // false.
                if (abi.equals(a))
                    return true;
            }
        }
        return false;
    }
}
