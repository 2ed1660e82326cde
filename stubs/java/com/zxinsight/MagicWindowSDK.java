/*
 * Stand-in for the MagicWindow (zxinsight) ad SDK's MagicWindowSDK (com.zxinsight): initialising it
 * does nothing; no campaigns are fetched.
 */
package com.zxinsight;

public class MagicWindowSDK {

    public static void initSDK(MWConfiguration config) {
    }
}
