/*
 * Derives image slot heights in pixels from the screen width and caches each one in a static
 * field. A value of 0 means "not yet computed", so the first call fixes the height for the life of
 * the process.
 */
package com.rallerel.imgo.cmyys.util;

public class ImageSizeCalculator {

    private static int videoImageHeight = 0;

    public static int getVideoImageHight() {
        if (videoImageHeight == 0) {
            int screenW = ScreenUtil.getScreenWidth();
            int decriW = ScreenUtil.dip2px(15);
            int actW = screenW - decriW;

            // Two columns share the width minus 15dp, at a 240:160 aspect ratio. With a screen of
            // 1080px and 45px of margin: 1035/2 = 517, then 517*160/240 = 344.
            videoImageHeight = (actW / 2) * 160 / 240;
        }

        return videoImageHeight;
    }

    private static int homeImageHeight = 0;

    public static int getHomeImageHight() {
        if (homeImageHeight == 0) {
            int screenW = ScreenUtil.getScreenWidth();
            int decriW = ScreenUtil.dip2px(20);
            int actW = screenW - decriW;

            homeImageHeight = (actW * 1150) / 1030;
        }

        return homeImageHeight;
    }

    private static int videoBigImageHeight = 0;

    public static int getVideoBigImageHight() {
        if (videoBigImageHeight == 0) {
            int screenW = ScreenUtil.getScreenWidth();

            // The full screen width at a 640:190 ratio, for example 1080*190/640 = 320.
            videoBigImageHeight = (screenW * 190) / 640;
        }

        return videoBigImageHeight;
    }
}
