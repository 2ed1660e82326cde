package com.rallerel.media.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rallerel.media.player.pragma.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Backend for the ffmpeg (1) and mediacodec (2) player types. The native engine library is not
 * part of this build, so decoding and rendering run on the system player (see AndroidMediaPlayer);
 * the options the wrapper sets are kept per category. Of them only "open_timeout" has an
 * equivalent here: a source that is not prepared within that time is reported as a timeout
 * error. Decoder, render, reconnect, user agent and receive-timeout options are left to the
 * system player's own handling.
 */
public class ImgoMediaPlayerLib extends AndroidMediaPlayer {
    private static final String TAG = ImgoMediaPlayerLib.class.getName();

    private final Map<String, Object> mOptions = new HashMap<String, Object>();
    private int mReportLevel;
    private int mLogLevel;
    private String mCrashRecordPath;

    private final Handler mHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private boolean mPreparing;
    private final Runnable mOpenTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPreparing) {
                mPreparing = false;
                DebugLog.e(TAG, "open timeout, source not prepared");
                mInternalMediaPlayer.reset();
                notifyOnError(ImgoMediaPlayer.MEDIA_ERROR_UNKNOWN, ImgoMediaPlayer.MEDIA_ERROR_TIMED_OUT);
            }
        }
    };

    public ImgoMediaPlayerLib() {
        super();
    }

    /**
     * @param category option group (1 format, 2 codec, 4 player)
     */
    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
        log(Log.DEBUG, "setOption " + category + ":" + name + "=" + value);
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
        log(Log.DEBUG, "setOption " + category + ":" + name + "=" + value);
    }

    public void setLogReport(int reportLevel, int logLevel) {
        mReportLevel = reportLevel;
        mLogLevel = logLevel;
    }

    /**
     * Kept for the native engine; the system player writes no crash records.
     */
    public void setCrashRecordPath(String path) {
        mCrashRecordPath = path;
    }

    /**
     * Written only while the debug report is on and the priority reaches the log level.
     */
    private void log(int priority, String msg) {
        if (mReportLevel != 0 && priority >= mLogLevel)
            Log.println(priority, TAG, msg);
    }

    /**
     * Last buffering percentage (0-100) reported for the current source.
     */
    public int getCurrentBufferingPercent() {
        return mBufferingPercent;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        super.prepareAsync();
        mPreparing = true;
        long openTimeoutMs = getOpenTimeoutMs();
        if (openTimeoutMs > 0) {
            mHandler.removeCallbacks(mOpenTimeoutRunnable);
            mHandler.postDelayed(mOpenTimeoutRunnable, openTimeoutMs);
        }
    }

    @Override
    protected void notifyOnPrepared() {
        cancelOpenTimeout();
        super.notifyOnPrepared();
    }

    @Override
    protected boolean notifyOnError(int what, int extra) {
        cancelOpenTimeout();
        log(Log.ERROR, "error what=" + what + ",extra=" + extra);
        return super.notifyOnError(what, extra);
    }

    @Override
    public void reset() {
        cancelOpenTimeout();
        super.reset();
    }

    @Override
    public void release() {
        cancelOpenTimeout();
        super.release();
    }

    private void cancelOpenTimeout() {
        mPreparing = false;
        mHandler.removeCallbacks(mOpenTimeoutRunnable);
    }

    /**
     * "open_timeout" is given in microseconds (format category 1).
     */
    private long getOpenTimeoutMs() {
        Object value = mOptions.get("1:open_timeout");
        if (value == null)
            return 0;
        try {
            return Long.parseLong(value.toString().trim()) / 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
