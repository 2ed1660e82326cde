/*
 * Stand-in for the MagicWindow (zxinsight) ad SDK's MWConfiguration (com.zxinsight): holds the
 * settings the app passes; the stand-in SDK shows no campaigns.
 */
package com.zxinsight;

import android.content.Context;

public class MWConfiguration {

    public MWConfiguration(Context context) {
    }

    public MWConfiguration setCustomWebViewTitleBarOn() {
        return this;
    }

    public MWConfiguration setDebugModel(boolean debug) {
        return this;
    }

    public MWConfiguration setPageTrackWithFragment(boolean pageTrackWithFragment) {
        return this;
    }

    public MWConfiguration setSharePlatform(int platform) {
        return this;
    }
}
