/*
 * Stand-in for the R class of the player library com.android.yboplayerlibrary (its resources are not
 * available): the one id the app's player code uses, pointing at a framework drawable so that it
 * resolves at run time.
 */
package com.android.yboplayerlibrary;

public final class R {

    public static final class drawable {
        /** The floating player's frame. */
        public static final int float_window_bg = android.R.drawable.toast_frame;
    }
}
