/*
 * Stand-in for the Akazam statistics SDK (com.akazam.sdk): statistics are not collected; init only
 * logs.
 */
package com.akazam.sdk;

import android.content.Context;
import android.util.Log;

public class AkazamStatistics {

    public void init(Context context, String clientId, String channelId) {
        Log.d("AkazamStatistics", "stand-in: statistics off (client " + clientId + ", channel " + channelId + ")");
    }
}
