/*
 * SurfaceView implementation of IVideoView that owns at most one ImgoMediaPlayer at a time. It
 * tracks two states: mCurrentState, which the player has actually reached, and mTargetState, which
 * the caller last asked for. setVideoPath, reStart and resume call openVideo, which releases any
 * old player, configures a new one and starts async preparation. The prepared callback then
 * applies a pending seek and starts playback if start was requested meanwhile. Player callbacks
 * update state and forward to the IVideoView listeners with this view as source. A lost surface
 * releases the player after saving its position, and the next surface reopens from there.
 */
package com.rallerel.common.widget;

import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.rallerel.common.controller.IVideoView;
import com.rallerel.common.utils.Loger;
import com.rallerel.media.player.ImgoMediaPlayer;
import com.rallerel.media.player.helper.BuildHelper;

import java.io.IOException;

/**
 * imgo播放器视图：在SurfaceView上通过ImgoMediaPlayer播放。硬解码模式使用mediacodec类型，软解码模式使用ffmpeg类型，
 * 模式在下一次设置播放地址时生效。
 */
public class ImgoVideoView extends SurfaceView implements IVideoView {
	private static final String TAG = "ImgoVideoView";

	/**
	 * 开始播放后发给OnInfoListener的信息，extra为1表示硬解码
	 */
	private static final int MEDIA_INFO_PLAYING_START = 900;

	private String mPath;
	private ImgoMediaPlayer mMediaPlayer;
	private int mPlayerType;
	private SurfaceHolder mSurfaceHolder;

	/**
	 * mCurrentState follows the player; mTargetState records the last request and is checked when
	 * preparation ends.
	 */
	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;
	/**
	 * Position in ms to seek to once prepared; 0 means none, because onPrepared skips a zero
	 * value.
	 */
	private int mSeekWhenPrepared;
	/**
	 * Last percent from the buffering callback; openVideo resets it to 0.
	 */
	private int mCurrentBufferPercentage;
	/**
	 * Video size reported by the player, 0 until known; onMeasure keeps the aspect ratio only when
	 * both are positive.
	 */
	private int mVideoWidth, mVideoHeight;
	// 是否已发送开始播放信息
	private boolean mPlayingInfoSent;
	// surface销毁时释放了播放器，surface重建后从原位置重新打开
	private boolean mReleasedBySurface;

	private boolean mHardwareMode = true;
	private boolean mDebug;
	private int mConnectTimeoutMillis;
	private int mReceiveTimeoutMillis;

	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnInfoListener mOnInfoListener;
	private OnErrorListener mOnErrorListener;
	private SurfaceHolderListener mSurfaceHolderListener;
	private OnPauseListener mOnPauseListener;
	private OnStartListener mOnStartListener;

	public ImgoVideoView(Context context) {
		super(context);
		// The callback is registered before any surface exists; surfaceCreated supplies the holder
		// later.
		getHolder().addCallback(mSHCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * 本次打开使用的ImgoMediaPlayer类型
	 */
	protected int getMediaPlayerType() {
		// Falls back to the FFPLAYER type when the API-16 check fails, even in hardware mode.
		if (mHardwareMode && BuildHelper.isApi16_JellyBeanOrLater()) {
			return ImgoMediaPlayer.PLAYER_TYPE_CODECPLAYER;
		}
		return ImgoMediaPlayer.PLAYER_TYPE_FFPLAYER;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 按视频宽高比缩放到可用区域内
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			// Cross-multiplying compares aspect ratios without division. For 1920x1080 with both
			// sides resolved to 1000, 1920*1000 > 1000*1080, so height becomes 1000*1080/1920 =
			// 562 and the view measures 1000x562.
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else if (mVideoWidth * height < width * mVideoHeight) {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	private void log(String msg) {
		if (mDebug) {
			Loger.d(TAG, msg);
		}
	}

	/**
	 * True only when a player exists and is in a state other than ERROR, IDLE or PREPARING, such
	 * as PAUSED or PLAYBACK_COMPLETED.
	 */
	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING;
	}

	private void openVideo() {
		// Nothing is opened until a path has been set.
		if (mPath == null) {
			return;
		}
		// Any earlier player is released first, which also drops the state to IDLE.
		releasePlayer();
		// Cleared here so a later surfaceCreated does not open the video a second time.
		mReleasedBySurface = false;
		mPlayingInfoSent = false;
		mCurrentBufferPercentage = 0;
		mPlayerType = getMediaPlayerType();
		try {
			mMediaPlayer = new ImgoMediaPlayer(mPlayerType);
			// Zero or negative timeouts are not passed on, which leaves the player's own default
			// in place.
			if (mConnectTimeoutMillis > 0) {
				mMediaPlayer.setConfig(ImgoMediaPlayer.CONFIG_NETWORK_CONNECT_TIMEOUT, mConnectTimeoutMillis);
			}
			if (mReceiveTimeoutMillis > 0) {
				mMediaPlayer.setConfig(ImgoMediaPlayer.CONFIG_NETWORK_RECEIVE_TIMEOUT, mReceiveTimeoutMillis);
			}
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource(mPath);
			// Without a surface yet, the display is attached later in surfaceCreated.
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
				mMediaPlayer.setScreenOnWhilePlaying(true);
			}
			// Returns at once; mPreparedListener.onPrepared moves the state on. Until then, most
			// control calls only record requests.
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
			log("openVideo type=" + mPlayerType + " path=" + mPath);
		} catch (IllegalArgumentException e) {
			Loger.e(TAG, "Unable to open content: " + mPath + " " + e);
			// The error listener gets an IVideoView code with extra 0. IllegalArgumentException is
			// caught before its superclass RuntimeException, so it keeps its own code.
			onOpenFailed(MEDIA_ERROR_INVALID_URL);
		} catch (IOException e) {
			Loger.e(TAG, "Unable to open content: " + mPath + " " + e);
			onOpenFailed(MEDIA_ERROR_IO);
		} catch (RuntimeException e) {
			Loger.e(TAG, "Unable to open content: " + mPath + " " + e);
			onOpenFailed(MEDIA_ERROR_UNKNOWN);
		}
	}

	private void onOpenFailed(int what) {
		mCurrentState = STATE_ERROR;
		mTargetState = STATE_ERROR;
		if (mOnErrorListener != null) {
			mOnErrorListener.onError(this, what, 0);
		}
	}

	private void releasePlayer() {
		if (mMediaPlayer != null) {
			try {
				// Release is guarded, so a throwing native release still clears the reference and
				// resets the state.
				mMediaPlayer.release();
			} catch (RuntimeException e) {
				Loger.e(TAG, "release: " + e);
			}
			mMediaPlayer = null;
		}
		mCurrentState = STATE_IDLE;
	}

	/**
	 * 把播放器的错误码换成IVideoView的错误码
	 */
	private static int toVideoViewError(int what, int extra) {
		// The detail code in extra is checked first, and what decides only SERVER_DIED. For
		// example, what=SERVER_DIED with extra=IO yields IO, and any other pair yields UNKNOWN.
		switch (extra) {
		case ImgoMediaPlayer.MEDIA_ERROR_IO:
			return MEDIA_ERROR_IO;
		case ImgoMediaPlayer.MEDIA_ERROR_TIMED_OUT:
			return MEDIA_ERROR_TIMED_OUT;
		case ImgoMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
		case ImgoMediaPlayer.MEDIA_ERROR_MALFORMED:
			return MEDIA_ERROR_UNSUPPORTED;
		default:
			break;
		}
		if (what == ImgoMediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			return MEDIA_ERROR_SERVER_DIED;
		}
		return MEDIA_ERROR_UNKNOWN;
	}

	private ImgoMediaPlayer.OnPreparedListener mPreparedListener = new ImgoMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared() {
			// A prepare that completes after the player was released is ignored.
			if (mMediaPlayer == null) {
				return;
			}
			mCurrentState = STATE_PREPARED;
			mVideoWidth = mMediaPlayer.getVideoWidth();
			mVideoHeight = mMediaPlayer.getVideoHeight();
			requestLayout();
			log("onPrepared " + mVideoWidth + "x" + mVideoHeight);
			// The pending seek is issued before listeners run; seekTo then clears
			// mSeekWhenPrepared, since the state is now PREPARED.
			int seekToPosition = mSeekWhenPrepared;
			if (seekToPosition != 0) {
				seekTo(seekToPosition);
			}
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(ImgoVideoView.this);
			}
			// 监听者未自行开始播放时，按之前的start()请求开始
			if (mTargetState == STATE_PLAYING && mCurrentState == STATE_PREPARED) {
				start();
			}
		}
	};

	private ImgoMediaPlayer.OnCompletionListener mCompletionListener = new ImgoMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion() {
			// isCompletion reports true from here until an open, start or release changes the
			// state.
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			log("onCompletion");
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(ImgoVideoView.this);
			}
		}
	};

	private ImgoMediaPlayer.OnErrorListener mErrorListener = new ImgoMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(int what, int extra) {
			Loger.e(TAG, "onError what=" + what + ",extra=" + extra);
			// With both states at ERROR, isInPlaybackState is false, so start, pause and seek only
			// record requests until a new open.
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			if (mOnErrorListener != null) {
				return mOnErrorListener.onError(ImgoVideoView.this, toVideoViewError(what, extra), extra);
			}
			// With no listener, the error counts as handled.
			return true;
		}
	};

	private ImgoMediaPlayer.OnInfoListener mInfoListener = new ImgoMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(int what, int extra) {
			log("onInfo what=" + what + ",extra=" + extra);
			if (mOnInfoListener != null) {
				return mOnInfoListener.onInfo(ImgoVideoView.this, what, extra);
			}
			return false;
		}
	};

	private ImgoMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new ImgoMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(int percent) {
			// Stored even without a listener, so getBufferedPercentage can report it.
			mCurrentBufferPercentage = percent;
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(ImgoVideoView.this, percent);
			}
		}
	};

	private ImgoMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new ImgoMediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete() {
			if (mOnSeekCompleteListener != null) {
				mOnSeekCompleteListener.onSeekComplete(ImgoVideoView.this);
			}
		}
	};

	private ImgoMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new ImgoMediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(int width, int height) {
			mVideoWidth = width;
			mVideoHeight = height;
			// Zero sizes are recorded but cause no resize; setFixedSize makes the surface buffer
			// match the video.
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				getHolder().setFixedSize(mVideoWidth, mVideoHeight);
				requestLayout();
			}
		}
	};

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			// A live player is attached to the new surface. If a surface loss released it,
			// reopening resumes at mSeekWhenPrepared.
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.setScreenOnWhilePlaying(true);
			} else if (mReleasedBySurface) {
				// 回到前台，从离开时的位置重新打开
				openVideo();
			}
			if (mSurfaceHolderListener != null) {
				mSurfaceHolderListener.surfaceCreated();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			if (mSurfaceHolderListener != null) {
				mSurfaceHolderListener.surfaceChanged();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// 先通知（保存播放进度），再释放播放器
			if (mSurfaceHolderListener != null) {
				mSurfaceHolderListener.surfaceDestroyed();
			}
			// Cleared before release so nothing is attached to the destroyed surface.
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				// Still preparing: no position can be read, so the reopen keeps whatever seek was
				// already pending.
				if (mCurrentState == STATE_PREPARING) {
					mReleasedBySurface = true;
				} else if (isInPlaybackState() && mCurrentState != STATE_PLAYBACK_COMPLETED) {
					mSeekWhenPrepared = getCurrentPosition();
					mReleasedBySurface = true;
				}
				releasePlayer();
			}
		}
	};

	@Override
	public void pause() {
		// Only a playing player is paused and the pause listener notified. The target is set
		// regardless, so a pause before preparation stops onPrepared from auto-starting.
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
			if (mOnPauseListener != null) {
				mOnPauseListener.onPause();
			}
		}
		mTargetState = STATE_PAUSED;
	}

	@Override
	public void suspend() {
		// The position is saved as a pending seek, so resume reopens at the same point.
		if (isInPlaybackState() && mCurrentState != STATE_PLAYBACK_COMPLETED) {
			mSeekWhenPrepared = getCurrentPosition();
		}
		releasePlayer();
	}

	@Override
	public void resume() {
		// Reopens only when no player exists. Setting the target to PLAYING makes onPrepared start
		// playback.
		if (mMediaPlayer == null) {
			openVideo();
		}
		mTargetState = STATE_PLAYING;
	}

	@Override
	public void resetVideoPath(String path) {
		setVideoPath(path);
	}

	@Override
	public void setVideoPath(String url) {
		mPath = url;
		// A new path discards the pending seek, the old video size and any start request, so call
		// start to play.
		mSeekWhenPrepared = 0;
		mVideoWidth = 0;
		mVideoHeight = 0;
		mTargetState = STATE_IDLE;
		openVideo();
		requestLayout();
		invalidate();
	}

	@Override
	public void reStart() {
		// A prepared player is rewound and played; otherwise the video is reopened from 0 and
		// onPrepared starts it.
		if (isInPlaybackState()) {
			seekTo(0);
			start();
		} else if (mPath != null) {
			mSeekWhenPrepared = 0;
			openVideo();
			mTargetState = STATE_PLAYING;
		}
	}

	@Override
	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
			if (mOnStartListener != null) {
				mOnStartListener.onStart();
			}
			// Sent once per opened player, at its first start; openVideo resets the flag.
			if (!mPlayingInfoSent) {
				mPlayingInfoSent = true;
				if (mOnInfoListener != null) {
					mOnInfoListener.onInfo(this, MEDIA_INFO_PLAYING_START, isHardware() ? 1 : 0);
				}
			}
		}
		// Recorded even before preparation, so onPrepared starts playback later.
		mTargetState = STATE_PLAYING;
	}

	@Override
	public void stopPlayback() {
		if (mMediaPlayer != null) {
			try {
				// Stop is guarded like release, so the player is still released if stop throws.
				mMediaPlayer.stop();
			} catch (RuntimeException e) {
				Loger.e(TAG, "stop: " + e);
			}
		}
		releasePlayer();
		// An explicit stop clears the resume flag, so a new surface will not reopen the video.
		mReleasedBySurface = false;
		mTargetState = STATE_IDLE;
	}

	@Override
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			// Negative positions clamp to 0. Before preparation, the value is stored and clamped
			// when onPrepared replays it.
			mMediaPlayer.seekTo(msec < 0 ? 0 : msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	@Override
	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if (isInPlaybackState()) {
			int duration = mMediaPlayer.getDuration();
			// Non-positive durations report as 0.
			return duration > 0 ? duration : 0;
		}
		return 0;
	}

	@Override
	public int getTotalBuffering() {
		// Returns 0 once the player is released, even though the last percent is kept.
		return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	@Override
	public int getBufferedPercentage() {
		return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
	}

	@Override
	public int getCurrentState() {
		return mCurrentState;
	}

	@Override
	public void reset() {
		if (mMediaPlayer != null) {
			// The player object stays, but with state IDLE isInPlaybackState is false until the
			// next open replaces it.
			mMediaPlayer.reset();
		}
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
	}

	@Override
	public void release() {
		releasePlayer();
		mReleasedBySurface = false;
		mTargetState = STATE_IDLE;
	}

	@Override
	public boolean isCompletion() {
		return mCurrentState == STATE_PLAYBACK_COMPLETED;
	}

	@Override
	public boolean isPrepared() {
		return isInPlaybackState();
	}

	@Override
	public void setPlayerDebug(boolean isDebug) {
		mDebug = isDebug;
	}

	@Override
	public void setPlayerHardwareMode(boolean inHardwareMode) {
		mHardwareMode = inHardwareMode;
	}

	@Override
	public boolean isHardware() {
		// With a player, reports the type it was opened with; without one, the type the next open
		// would use.
		return mMediaPlayer != null ? mPlayerType == ImgoMediaPlayer.PLAYER_TYPE_CODECPLAYER
				: getMediaPlayerType() == ImgoMediaPlayer.PLAYER_TYPE_CODECPLAYER;
	}

	/**
	 * ImgoPlayer传入（连接超时毫秒, 接收数据超时毫秒），下一次设置播放地址时生效
	 */
	@Override
	public void setTimeout(int timeout, int unit) {
		mConnectTimeoutMillis = timeout;
		mReceiveTimeoutMillis = unit;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	@Override
	public void setOnInfoListener(OnInfoListener l) {
		mOnInfoListener = l;
	}

	@Override
	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	@Override
	public void setSurfaceHolderListener(SurfaceHolderListener l) {
		mSurfaceHolderListener = l;
	}

	@Override
	public void setOnPauseListener(OnPauseListener l) {
		mOnPauseListener = l;
	}

	@Override
	public void setOnStartListener(OnStartListener l) {
		mOnStartListener = l;
	}
}
