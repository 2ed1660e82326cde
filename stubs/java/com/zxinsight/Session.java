/*
 * Stand-in for the MagicWindow (zxinsight) ad SDK's Session (com.zxinsight): session tracking is off.
 */
package com.zxinsight;

import android.content.Context;

public class Session {

    public static void setAutoSession(Context context) {
    }
}
