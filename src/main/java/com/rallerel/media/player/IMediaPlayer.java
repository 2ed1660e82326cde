/*
 * Defines the player backend contract. A display and source are set, prepareAsync starts loading
 * and OnPreparedListener reports readiness, after which start, pause, seekTo and stop control
 * playback; reset returns the player to an unconfigured state and release ends it. Events arrive
 * through seven one-method listener interfaces, each passed the IMediaPlayer that raised the
 * event.
 */
package com.rallerel.media.player;

import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Player backend driven by ImgoMediaPlayer. Times are in milliseconds.
 */
public interface IMediaPlayer {

    void setDisplay(SurfaceHolder sh);

    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Returns at once; readiness is reported later through OnPreparedListener, and failures
     * through OnErrorListener.
     */
    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void setScreenOnWhilePlaying(boolean screenOn);

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    /**
     * The seek target is an int, while positions and durations are returned as long.
     */
    void seekTo(int msec) throws IllegalStateException;

    long getCurrentPosition();

    long getDuration();

    void release();

    void reset();

    void setAudioStreamType(int streamtype);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        /**
         * @param percent 0-100
         */
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        /**
         * sar_num/sar_den is the sample aspect ratio; 1/1 for square pixels.
         */
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
    }

    interface OnErrorListener {
        /**
         * Returning true marks the error as handled; AndroidMediaPlayer hands this value back to
         * the system player.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        /**
         * As with onError, the boolean result is passed back to the system player by
         * AndroidMediaPlayer.
         */
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
