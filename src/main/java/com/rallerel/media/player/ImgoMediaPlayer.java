/*
 * Wraps one playback backend behind a small API: AndroidMediaPlayer or ImgoMediaPlayerLib, chosen
 * by player type when the backend is first created. Settings from setConfig and the static
 * PlayerConfig setters become backend options in setDataSource, so they take effect only if set
 * before that call. Each listener setter keeps the caller's listener in a field and registers an
 * adapter on the backend that forwards events without the backend argument. The error adapter
 * handles code 100003 by reopening the current URL with the ffmpeg type. The info adapter times
 * the span from source setup to first rendered frame.
 */
package com.rallerel.media.player;

import android.view.SurfaceHolder;

import com.rallerel.media.player.helper.BuildHelper;
import com.rallerel.media.player.helper.PlayerConfig;
import com.rallerel.media.player.pragma.DebugLog;

import java.io.IOException;

public class ImgoMediaPlayer {
    private static final String TAG = ImgoMediaPlayer.class.getName();
    /**
     * Sent as the user_agent network option, only for the ImgoMediaPlayerLib backends; the system
     * player path never reads it.
     */
    private String mUserAgent = "ImgoMediaPlayer for Android V1.1.3_20150825";
    /**
     * Public error codes for callers to compare with the what value given to OnErrorListener; none
     * of them is tested inside this class.
     */
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

    /**
     * Info codes for OnInfoListener; only MEDIA_INFO_VIDEO_RENDERING_START is inspected here, to
     * stop the startup timer.
     */
    public static final int MEDIA_INFO_BAD_INTERLEAVING =      800;
    public static final int MEDIA_INFO_BUFFERING_END =         702;
    public static final int MEDIA_INFO_BUFFERING_START =       701;
    public static final int MEDIA_INFO_METADATA_UPDATE =       802;
    public static final int MEDIA_INFO_NOT_SEEKABLE =          801;
    public static final int MEDIA_INFO_STARTED_AS_NEXT =         2;
    public static final int MEDIA_INFO_TIMED_TEXT_ERROR =      900;
    public static final int MEDIA_INFO_UNKNOWN =                 1;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING =   700;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START =   3;


    /**
     * Keys for the arg_type of setConfig; any other key is only logged and ignored.
     */
    public static final int CONFIG_NETWORK_CONNECT_TIMEOUT               = 201507061;
    public static final int CONFIG_NETWORK_RECEIVE_TIMEOUT               = 201507062;
    public static final int CONFIG_NETWORK_RECONNECT_COUNT               = 201507063;
    public static final int CONFIG_PLAYER_MEDIAPLAYER_TYPE               = 201507064;
    public static final int CONFIG_PLAYER_VIDEORENDER_TYPE               = 201507065;
    public static final int CONFIG_PLAYER_AUDIORENDER_TYPE               = 201507066;


    /**
     * In ImgoMediaPlayerInit, 0 and any unrecognised value create AndroidMediaPlayer. Both 1 and 2
     * create ImgoMediaPlayerLib and differ only in the options chosen in setDataSource.
     */
    public static final int PLAYER_TYPE_SYSPLAYER         = 0;
    public static final int PLAYER_TYPE_FFPLAYER         = 1;
    public static final int PLAYER_TYPE_CODECPLAYER         = 2;

    /**
     * Picks the overlay-format option on the ffmpeg decode path; it is ignored for the system
     * player and for mediacodec on API 16 or later.
     */
    public static final int VIDEORENDER_TYPE_ANATIVEWINDOW = 0;
    public static final int VIDEORENDER_TYPE_OPENGLES = 1;

    /**
     * Picks the opensles option value, 1 or 0, for the lib backends.
     */
    public static final int AUDIORENDER_TYPE_AUDIOTRACK = 0;
    public static final int AUDIORENDER_TYPE_OPENSLES = 1;


    /**
     * The backend that the delegating methods call; null until ImgoMediaPlayerInit runs and then
     * never replaced, so later type changes do not swap it.
     */
    private IMediaPlayer mImgoMediaPlayer  = null;
    private int mImgoPlayerType =  PLAYER_TYPE_FFPLAYER;
    private int mVideoRenderType = VIDEORENDER_TYPE_ANATIVEWINDOW;
    private int mAudioRenderType = AUDIORENDER_TYPE_AUDIOTRACK;

    /**
     * The same object as mImgoMediaPlayer when a lib type was chosen, kept with its concrete type
     * for setOption and buffering queries; it stays null for the system player.
     */
    private ImgoMediaPlayerLib imgoMediaPlayerlib = null;
    /**
     * Remembered by setDisplay so the ffmpeg fallback can reattach the surface after reset.
     */
    private SurfaceHolder mImgoSurfaceHolder = null;
    /**
     * Timeouts held as decimal microsecond strings built in setConfig; while null, the option is
     * not sent.
     */
    private String mConnectTimeOutUs;
    private String mReciveDataTimeOutUs;
    /**
     * Zero or negative leaves reconnect disabled.
     */
    private long mNetReconnectCount;

    /**
     * Last URL given to setDataSource, reused by the ffmpeg fallback.
     */
    private String mCurPlayerUrlString = null;


    /**
     * Creates the backend only once: if one exists the call does nothing, even if mImgoPlayerType
     * changed. For lib types it also applies the report level, log level and crash path from
     * PlayerConfig.
     */
    private void ImgoMediaPlayerInit(){
        if(null == mImgoMediaPlayer){
            if(mImgoPlayerType == PLAYER_TYPE_SYSPLAYER){
                DebugLog.e(TAG,"------mpdev----prepare to new Imgomediaplayer system player");
                mImgoMediaPlayer = new AndroidMediaPlayer();
            }else if((mImgoPlayerType == PLAYER_TYPE_FFPLAYER)||(mImgoPlayerType == PLAYER_TYPE_CODECPLAYER)){
                DebugLog.e(TAG,"------mpdev----prepare to new Imgomediaplayer ffmpeg(1) or mediacodec(2) type="+mImgoPlayerType);
                if (imgoMediaPlayerlib == null) {
                    imgoMediaPlayerlib = new ImgoMediaPlayerLib();
                    mImgoMediaPlayer = imgoMediaPlayerlib;
                }
                imgoMediaPlayerlib.setLogReport(PlayerConfig.use_report_level, PlayerConfig.use_log_level);
                imgoMediaPlayerlib.setCrashRecordPath(PlayerConfig.Crash_Path);
            }else{
                DebugLog.e(TAG,"------mpdev----default prepare to new Imgomediaplayer system player");
                mImgoMediaPlayer = new AndroidMediaPlayer();
            }
            // Starts the first-frame timer; setDataSource keeps this value because it sets the
            // start only when it is zero.
            test_start_time = System.currentTimeMillis();
        }
    }

    /**
     * Fallback for error 100003. Pauses and resets the backend, which also zeroes the timer, and
     * detaches the display. Then, if a surface was ever set, switches the type to ffmpeg and
     * reopens url on the same backend. It calls the backend's setDataSource directly, so the
     * option block of this class's setDataSource does not run again. Returns true after a
     * successful reopen or when no surface was set. On failure, or with no backend, it returns the
     * listener's answer, or true with no listener.
     */
    private boolean resetVideoPath2FFmpeg(String url,int what, int extra){
        boolean mHasError = true;
        if(mImgoMediaPlayer != null){
            mImgoMediaPlayer.pause();
            reset();
            // The surface is detached here and attached again only after the new data source is
            // set.
            mImgoMediaPlayer.setDisplay(null);
            if(mImgoSurfaceHolder != null){
                try {
                    DebugLog.e(TAG,"------mpdev----reprepare Imgomediaplayer change decoder to ffmpeg   url:"+url);
                    mImgoPlayerType = PLAYER_TYPE_FFPLAYER;
                    mImgoMediaPlayer.setDataSource(url);
                    mImgoMediaPlayer.setDisplay(mImgoSurfaceHolder);
                    // Prepares asynchronously; success shows up later through the prepared
                    // listener, not through this method's return value.
                    mImgoMediaPlayer.prepareAsync();
                } catch (Exception err) {
                    err.printStackTrace();
                    if (mOnErrorListener != null)
                        mHasError = mOnErrorListener.onError(what, extra);
                }
            }
        }else{
            if (mOnErrorListener != null)
                mHasError = mOnErrorListener.onError(what, extra);
        }

        return mHasError;
    }

    /**
     * Creates no backend, so setConfig with CONFIG_PLAYER_MEDIAPLAYER_TYPE must come before the
     * delegating methods and listener setters, which dereference the backend without a null check.
     */
    public ImgoMediaPlayer(){
    }

    /**
     * Picks the type and creates the backend at once; a later setConfig of the type changes only
     * the stored type.
     */
    public ImgoMediaPlayer(int imgoplayertype){
        mImgoPlayerType = imgoplayertype;
        ImgoMediaPlayerInit();
    }

    public void pause(){
        mImgoMediaPlayer.pause();
    }

    public void stop(){
        // Zeroing the start time lets the next setDataSource restart the startup timer.
        test_start_time = 0;
        mImgoMediaPlayer.stop();
    }

    public void start(){
        mImgoMediaPlayer.start();
    }

    public void seekTo(int msec){
        mImgoMediaPlayer.seekTo(msec);
    }

    public int getDuration(){
        return (int)mImgoMediaPlayer.getDuration();
    }

    public int getVideoWidth(){
        return mImgoMediaPlayer.getVideoWidth();
    }

    public int getVideoHeight(){
       return mImgoMediaPlayer.getVideoHeight();
    }

    public boolean isPlaying() {
        return mImgoMediaPlayer.isPlaying();
    }

    public void reset(){
        test_start_time = 0;
        mImgoMediaPlayer.reset();
    }

    public void setDisplay(SurfaceHolder sh) {
        mImgoMediaPlayer.setDisplay(sh);
        mImgoSurfaceHolder = sh;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mImgoMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public void prepareAsync(){
        mImgoMediaPlayer.prepareAsync();
    }

    /**
     * For lib types, pushes every stored setting into backend options before delegating. Example:
     * setConfig(CONFIG_NETWORK_RECEIVE_TIMEOUT, 5000) stores "5000000", which is sent here as the
     * timeout option. Types 1 and 2 need imgoMediaPlayerlib to exist, which holds only if the
     * backend was created with one of those types.
     */
    public void setDataSource(String urlString) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        mCurPlayerUrlString = urlString;
        // A nonzero value means timing already began in ImgoMediaPlayerInit, so it is not
        // restarted.
        if(test_start_time == 0){
            test_start_time = System.currentTimeMillis();
        }
        if (mImgoPlayerType == PLAYER_TYPE_FFPLAYER || mImgoPlayerType == PLAYER_TYPE_CODECPLAYER) {
            imgoMediaPlayerlib.setOption(2,
                    "skip_loop_filter", 48L);
            imgoMediaPlayerlib.setOption(4,
                    "framedrop", 12L);
            // On the software decode path, the overlay format follows the video render type and
            // mediacodec is turned off.
            if (mImgoPlayerType == PLAYER_TYPE_FFPLAYER) {
                DebugLog.i(TAG, "------mpdev----set to Imgomediaplayer ffmpeg");
                if (mVideoRenderType == VIDEORENDER_TYPE_OPENGLES) {
                    DebugLog.i(TAG, "------mpdev----set to video render type opengles");
                    imgoMediaPlayerlib.setOption(
                            4, "overlay-format", 1397050439L);//"GLES" fourcc
                } else {
                    DebugLog.i(TAG, "------mpdev----set to video render type Anativewindow");
                    imgoMediaPlayerlib.setOption(
                            4, "overlay-format", 842225234L);//"RV32" fourcc
                }
                imgoMediaPlayerlib.setOption(
                        4,
                        "mediacodec", 0L);
            } else {
                // Type 2 decodes with mediacodec only from API 16, and there it always uses the
                // RV32 overlay whatever the render type. Below API 16 it takes the same settings
                // as type 1.
                if (BuildHelper.isApi16_JellyBeanOrLater()) {
                    DebugLog.i(TAG, "------mpdev----set to Imgomediaplayer mediacodec");
                    imgoMediaPlayerlib.setOption(
                            4, "overlay-format", 842225234L);
                    imgoMediaPlayerlib.setOption(
                            4,
                            "mediacodec", 1L);
                } else {
                    DebugLog.i(TAG, "------mpdev--mediacodec--set to Imgomediaplayer ffmpeg");
                    if (mVideoRenderType == VIDEORENDER_TYPE_OPENGLES) {
                        imgoMediaPlayerlib.setOption(
                                4, "overlay-format", 1397050439L);
                    } else {
                        imgoMediaPlayerlib.setOption(
                                4, "overlay-format", 842225234L);
                    }
                    imgoMediaPlayerlib.setOption(
                            4,
                            "mediacodec", 0L);
                }
            }

            if (mAudioRenderType == AUDIORENDER_TYPE_OPENSLES) {
                DebugLog.i(TAG, "------mpdev----set to audio render type opensles");
                imgoMediaPlayerlib.setOption(
                        4,
                        "opensles", 1L);
            } else {
                DebugLog.i(TAG, "------mpdev----set to audio render type audiotrack");
                imgoMediaPlayerlib.setOption(
                        4,
                        "opensles", 0L);
            }

            // Both reconnect options are sent only for a positive count. For example, a count of 3
            // sends reconnect 1 and reconnect_count 3.
            if (mNetReconnectCount > 0){
                // enable automatic reconnect
                imgoMediaPlayerlib.setOption(
                        1, "reconnect",
                        1L);
                // number of reconnect attempts
                imgoMediaPlayerlib.setOption(
                        1,
                        "reconnect_count", mNetReconnectCount);
            }

            if (mUserAgent != null) {
                imgoMediaPlayerlib.setOption(
                        1,
                        "user_agent", mUserAgent);
            }

            DebugLog.e(TAG, "setDataSource connecttimeout" + mConnectTimeOutUs
                    + ",dataTimeout:" + mReciveDataTimeOutUs);
            if (mReciveDataTimeOutUs != null) {
                // value in microseconds
                imgoMediaPlayerlib.setOption(
                        1, "timeout",
                        mReciveDataTimeOutUs);
            }

            if (mConnectTimeOutUs != null) {
                // value in microseconds
                imgoMediaPlayerlib.setOption(
                        1,
                        "open_timeout", mConnectTimeOutUs);
            }
            // Applied again on each source, so PlayerConfig changes made after construction reach
            // the backend.
            imgoMediaPlayerlib.setLogReport(PlayerConfig.use_report_level, PlayerConfig.use_log_level);
            imgoMediaPlayerlib.setCrashRecordPath(PlayerConfig.Crash_Path);
        }
        // The system player gets only the URL; none of the settings above apply to it.
        mImgoMediaPlayer.setDataSource(urlString);
    }


    public int getCurrentPosition(){
        return (int)mImgoMediaPlayer.getCurrentPosition();
    }


    public void release(){
        mImgoMediaPlayer.release();
    }


    public void setAudioStreamType(int streamtype){
        mImgoMediaPlayer.setAudioStreamType(streamtype);
    }


     private OnCompletionListener mOnCompletionListener;

    public interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * Stores the listener, then registers an adapter that reads the field when the event fires, so
     * the backend must exist first. Setting null later keeps the adapter but makes it do nothing.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
        mImgoMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (mOnCompletionListener != null)
                    mOnCompletionListener.onCompletion();
            }
        });
    }

    private OnErrorListener mOnErrorListener;

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    /**
     * The adapter does not forward code 100003 but hands it to the ffmpeg fallback. The listener
     * sees that code only if the reopen throws or there is no backend. Every other code goes
     * straight to the listener, and with no listener the adapter returns true.
     */
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
        mImgoMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                boolean mHasError = true;
                if (what == 100003) {
                    // re-open the current url with the ffmpeg decoder
                    mHasError = resetVideoPath2FFmpeg(mCurPlayerUrlString,what,extra);
                } else {
                    if (mOnErrorListener != null)
                        mHasError = mOnErrorListener.onError(what, extra);
                }
                return mHasError;
            }
        });
    }

    private OnInfoListener mOnInfoListener;

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    /**
     * The adapter returns false with no listener. The first-frame timer is checked only inside the
     * listener check, so with no listener the measurement is skipped.
     */
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
        mImgoMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                boolean mHasInfo = false;
                if (mOnInfoListener != null) {
                    // On the first rendering start after the timer starts, logs the elapsed
                    // milliseconds and zeroes the start, so later rendering starts log nothing.
                    // Example: start at 1000, render at 1850, logged 850.
                    if(what == MEDIA_INFO_VIDEO_RENDERING_START){
                        if(test_start_time > 0) {
                            test_end_time =  System.currentTimeMillis() - test_start_time;
                            DebugLog.e(TAG,"-----mpdev--first video render--time huafei："+test_end_time);
                            test_start_time = 0;
                        }
                    }
                    mHasInfo = mOnInfoListener.onInfo(what, extra);
                }
                return mHasInfo;
            }
        });
    }

    private OnPreparedListener mOnPreparedListener;
    /**
     * Timer state shared by init, setDataSource, stop, reset and the info adapter; 0 means the
     * timer is not running.
     */
    private long test_start_time = 0;
    private long test_end_time = 0;

    public interface OnPreparedListener {
        void onPrepared();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
        mImgoMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (mOnPreparedListener != null)
                    mOnPreparedListener.onPrepared();
            }
        });
    }

    private OnBufferingUpdateListener mOnBufferingUpdateListener;

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
        mImgoMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (mOnBufferingUpdateListener != null)
                    mOnBufferingUpdateListener.onBufferingUpdate(percent);
            }
        });
    }


    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * The adapter drops the sample aspect ratio arguments and forwards only width and height.
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
        mImgoMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den){
                if (mOnVideoSizeChangedListener != null)
                    mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
            }
        });
    }

    private OnSeekCompleteListener mOnSeekCompleteListener;

    public interface OnSeekCompleteListener{
        void onSeekComplete();
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
        mImgoMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp){
                if (mOnSeekCompleteListener != null)
                    mOnSeekCompleteListener.onSeekComplete();
            }
        });
    }

    /**
     * Returns 0 for the system player, since only the lib backend is asked.
     */
    public int getCurrentBufferingPercent(){
        int percent = 0;
        if(imgoMediaPlayerlib != null)
            percent = imgoMediaPlayerlib.getCurrentBufferingPercent();
        return percent;
    }

    /**
     * These static setters write PlayerConfig values shared by every instance, which are read when
     * a lib backend is created and in each setDataSource.
     */
    public static void setImgoPlayerDebugInfo(int enable_report_level){

        PlayerConfig.setPlayerDebugInfo(enable_report_level);
    }

    public static void setImgoPlayerDebugLogLevel(int log_level){
        PlayerConfig.setPlayerDebugLogLevel(log_level);
    }

    public static void setImgoPlayerCrachRecordPath(String crach_path){
        PlayerConfig.setPlayerCrachRecordPath(crach_path);
    }

    /**
     * Timeouts arrive in milliseconds and are stored as microsecond strings; for example, 3000
     * becomes "3000000". Values above 2147483 overflow the int multiplication and wrap. Settings
     * other than the player type are read only in setDataSource.
     */
    public void setConfig(int arg_type, int arg_value ){
        switch (arg_type){
            case CONFIG_NETWORK_CONNECT_TIMEOUT:
                mConnectTimeOutUs = arg_value * 1000 + "";
                DebugLog.d(TAG, "setConfig connecttimeout" + mConnectTimeOutUs);
                break;
            case CONFIG_NETWORK_RECEIVE_TIMEOUT:
                mReciveDataTimeOutUs = arg_value * 1000 + "";
                DebugLog.d(TAG, "setConfig dataTimeout:" + mReciveDataTimeOutUs);
                break;
            case CONFIG_NETWORK_RECONNECT_COUNT:
                mNetReconnectCount = arg_value;
                DebugLog.d(TAG, "setConfig reconnect count:" + mNetReconnectCount);
                break;
            // Creates the backend if none exists yet; once one exists, only the stored type
            // changes, which still alters the options chosen in setDataSource.
            case CONFIG_PLAYER_MEDIAPLAYER_TYPE:
                mImgoPlayerType = arg_value;
                ImgoMediaPlayerInit();
                DebugLog.d(TAG, "setConfig imgoplayertype:" + mImgoPlayerType);
                break;
            case CONFIG_PLAYER_VIDEORENDER_TYPE:
                mVideoRenderType = arg_value;
                DebugLog.d(TAG, "setConfig video render type:" + mVideoRenderType);
                break;
            case CONFIG_PLAYER_AUDIORENDER_TYPE:
                mAudioRenderType = arg_value;
                DebugLog.d(TAG, "setConfig audio render type:" + mAudioRenderType);
                break;
            default:
                DebugLog.e(TAG, "setConfig unknown arg_type:" + arg_type + ",arg_value:" + arg_value);
                break;
        }
    }


}
