/*
 * Stand-in for the NetEase live player's NELivePlayer (com.netease.neliveplayer): only the listener
 * types the app's player view takes. No native player is behind it.
 */
package com.netease.neliveplayer;

public interface NELivePlayer {

    interface OnCompletionListener {
        void onCompletion(NELivePlayer player);
    }

    interface OnInfoListener {
        boolean onInfo(NELivePlayer player, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(NELivePlayer player);
    }

    interface OnErrorListener {
        boolean onError(NELivePlayer player, int what, int extra);
    }
}
