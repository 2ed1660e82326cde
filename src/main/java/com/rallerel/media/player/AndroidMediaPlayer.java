/*
 * Adapts android.media.MediaPlayer to IMediaPlayer. The constructor creates one system player and
 * installs its internal listeners once; each one forwards to the matching IMediaPlayer listener
 * field and passes this wrapper, not the system player, so listeners can be set or cleared later
 * without touching the system player. Control calls go straight through, while isPlaying,
 * getCurrentPosition and getDuration turn an IllegalStateException into false or 0. Prepared and
 * error events pass through protected notify methods, so a subclass can act on them before the
 * listener does.
 */
package com.rallerel.media.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * IMediaPlayer backend on the system player (android.media.MediaPlayer). Every system callback is
 * forwarded to the listener set for it, if any.
 */
public class AndroidMediaPlayer implements IMediaPlayer {

    /**
     * Created once in the constructor and never replaced, so after release this wrapper cannot
     * play again.
     */
    protected final MediaPlayer mInternalMediaPlayer;

    /**
     * Each of these fields starts null, and every forwarder checks for null, so an event with no
     * listener set is dropped.
     */
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    /**
     * Last percentage reported by the system player's buffering callback.
     */
    protected int mBufferingPercent;

    public AndroidMediaPlayer() {
        mInternalMediaPlayer = new MediaPlayer();
        // Installed once here; the public setters only swap the fields these forwarders read.
        attachInternalListeners();
    }

    private void attachInternalListeners() {
        // Routed through notifyOnPrepared rather than straight to the listener, so a subclass
        // override sees the event first.
        mInternalMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                notifyOnPrepared();
            }
        });
        mInternalMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null)
                    mOnCompletionListener.onCompletion(AndroidMediaPlayer.this);
            }
        });
        mInternalMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Stored before forwarding, so the percentage is kept even when no listener is
                // attached.
                mBufferingPercent = percent;
                if (mOnBufferingUpdateListener != null)
                    mOnBufferingUpdateListener.onBufferingUpdate(AndroidMediaPlayer.this, percent);
            }
        });
        mInternalMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mOnSeekCompleteListener != null)
                    mOnSeekCompleteListener.onSeekComplete(AndroidMediaPlayer.this);
            }
        });
        mInternalMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // The system player reports no sample aspect ratio, so square pixels are assumed.
                if (mOnVideoSizeChangedListener != null)
                    mOnVideoSizeChangedListener.onVideoSizeChanged(AndroidMediaPlayer.this, width, height, 1, 1);
            }
        });
        mInternalMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The result goes back to the system player; false, which includes the no-listener
                // case, means the error was not handled, and the system player then also calls the
                // completion listener.
                return notifyOnError(what, extra);
            }
        });
        mInternalMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // No listener means false, telling the system player the info event was not
                // handled.
                return mOnInfoListener != null && mOnInfoListener.onInfo(AndroidMediaPlayer.this, what, extra);
            }
        });
    }

    /**
     * Subclasses override this to act before the listener is told, and call super to still deliver
     * the event.
     */
    protected void notifyOnPrepared() {
        if (mOnPreparedListener != null)
            mOnPreparedListener.onPrepared(this);
    }

    /**
     * Returns false with no listener; this value becomes the answer given to the system player's
     * onError.
     */
    protected boolean notifyOnError(int what, int extra) {
        return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mInternalMediaPlayer.setDisplay(sh);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mInternalMediaPlayer.setDataSource(path);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mInternalMediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mInternalMediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mInternalMediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mInternalMediaPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mInternalMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mInternalMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mInternalMediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        // The system player throws in states where the query is not allowed, and that is reported
        // here as not playing.
        try {
            return mInternalMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        mInternalMediaPlayer.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        try {
            // The system player's int milliseconds are widened to long; 0 is returned when the
            // state forbids the query.
            return mInternalMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            // Only the exception case maps to 0; any other value, including a negative one, is
            // passed through unchanged.
            return mInternalMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void release() {
        // Frees the system player for good; reset is the call to use for loading another source.
        mInternalMediaPlayer.release();
        // Cleared so the next source does not start with the old percentage.
        mBufferingPercent = 0;
    }

    @Override
    public void reset() {
        mInternalMediaPlayer.reset();
        // Cleared for the same reason as in release, since a reset player has no source.
        mBufferingPercent = 0;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mInternalMediaPlayer.setAudioStreamType(streamtype);
    }

    /**
     * Takes effect on the next event; passing null stops delivery.
     */
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
