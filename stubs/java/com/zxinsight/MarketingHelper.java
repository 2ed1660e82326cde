/*
 * Stand-in for the MagicWindow (zxinsight) ad SDK's MarketingHelper (com.zxinsight): there are no
 * campaigns, so no key is active and the app shows its own ads instead.
 */
package com.zxinsight;

import android.content.Context;

public class MarketingHelper {

    private static final MarketingHelper INSTANCE = new MarketingHelper();

    public static MarketingHelper currentMarketing(Context context) {
        return INSTANCE;
    }

    public boolean isActive(String key) {
        return false;
    }
}
