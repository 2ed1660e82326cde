/*
 * Video view that plays a path with android.media.MediaPlayer on a SurfaceView child and reports
 * events through NELivePlayer listener interfaces, passing mLivePlayer as the player.
 * mCurrentState tracks what the MediaPlayer has reached, and mTargetState tracks what the caller
 * last asked for. Because of this, start() may be called before preparation ends, and onPrepared
 * carries the request out. The surface and the player can appear in either order: openVideo
 * attaches the display if the surface exists, otherwise surfaceCreated does. An optional
 * NEMediaController and buffer prompt are driven from the player callbacks and from taps on this
 * view.
 */
package com.rallerel.imgo.cmyys.activity.Interaction.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.neliveplayer.NELivePlayer;

/**
 * 直播/点播播放视图：在SurfaceView上用系统播放器(android.media.MediaPlayer)播放，回调使用NELivePlayer的监听接口。
 * 控制条(NEMediaController)覆盖在视图上，点击视图显示或隐藏。
 */
public class NEVideoView extends FrameLayout {
	private static final String TAG = "NEVideoView";

	/**
	 * mCurrentState holds one of these for the player; mTargetState holds the state the caller
	 * wants next.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	// 回调里交给监听者的播放器对象
	private final NELivePlayer mLivePlayer = new NELivePlayer() {
	};

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private MediaPlayer mMediaPlayer;
	private String mPath;
	private int mCurrentState = STATE_IDLE;
	/**
	 * Survives releasePlayer, so a start() requested before setVideoPath or during a reopen still
	 * auto-starts once the new player is prepared.
	 */
	private int mTargetState = STATE_IDLE;
	private int mVideoWidth, mVideoHeight;

	// 缓冲策略：0直播低延时，1点播流畅；系统播放器自行缓冲，只记录
	private int mBufferStrategy;
	// 媒体类型，如"videoondemand"、"livestream"；只记录
	private String mMediaType;
	// 是否硬件解码；系统播放器自行选择解码器，只记录
	private boolean mHardwareDecoder;
	// 缩放模式：1按视频比例适应视图，其它值铺满视图
	private int mScalingMode = 1;
	// 退到后台(surface销毁)时是否暂停，回到前台继续
	private boolean mPauseInBackground;
	private boolean mPausedInBackground;

	private View mBufferPrompt;
	private NEMediaController mMediaController;

	private NELivePlayer.OnCompletionListener mOnCompletionListener;
	private NELivePlayer.OnInfoListener mOnInfoListener;
	private NELivePlayer.OnPreparedListener mOnPreparedListener;
	private NELivePlayer.OnErrorListener mOnErrorListener;

	public NEVideoView(Context context) {
		super(context);
		init(context);
	}

	public NEVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mSurfaceView = new SurfaceView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// getDefaultSize gives the video size only when the spec leaves the size open;
				// otherwise the size comes from the parent's spec.
				int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
				int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
				if (mScalingMode == 1 && mVideoWidth > 0 && mVideoHeight > 0) {
					// Aspect ratios are compared by cross-multiplying to stay in integers. For a
					// 1920×1080 video in a 1080×1080 view, 1920×1080 > 1080×1080, so height =
					// 1080×1080/1920 = 607. The centred gravity then letterboxes the picture.
					if (mVideoWidth * height > width * mVideoHeight) {
						height = width * mVideoHeight / mVideoWidth;
					} else if (mVideoWidth * height < width * mVideoHeight) {
						width = height * mVideoWidth / mVideoHeight;
					}
				}
				setMeasuredDimension(width, height);
			}
		};
		// The callback is registered before the surface exists, so surfaceCreated is never missed.
		mSurfaceView.getHolder().addCallback(mSHCallback);
		addView(mSurfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setVideoPath(String path) {
		mPath = path;
		openVideo();
	}

	private void openVideo() {
		if (mPath == null) {
			return;
		}
		// Any previous player is released first. The video size is reset so the surface measures
		// to the full spec until the new size arrives.
		releasePlayer();
		mVideoWidth = 0;
		mVideoHeight = 0;
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource(mPath);
			// Without a surface yet, the display is attached later in surfaceCreated.
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
				mMediaPlayer.setScreenOnWhilePlaying(true);
			}
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
			showBufferPrompt(true);
		} catch (Exception e) {
			Log.e(TAG, "Unable to open content: " + mPath, e);
			// Both states become error, so a pending start request will not fire. The listener
			// receives MEDIA_ERROR_UNKNOWN with extra 0 for failures in setDataSource or
			// prepareAsync.
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			showBufferPrompt(false);
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mLivePlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
		requestLayout();
	}

	private void releasePlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// Only the current state is reset; the caller's target state is left for openVideo's new
		// player to honour.
		mCurrentState = STATE_IDLE;
	}

	/**
	 * 释放播放器，之后可以重新setVideoPath
	 */
	public void release_resource() {
		releasePlayer();
		mTargetState = STATE_IDLE;
		mPausedInBackground = false;
		showBufferPrompt(false);
		if (mMediaController != null) {
			mMediaController.hide();
		}
	}

	/**
	 * Playback states are prepared, playing, paused and playback completed; MediaPlayer calls are
	 * made only in these.
	 */
	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING;
	}

	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		// The target is recorded even when the player is not ready, so onPrepared starts it later.
		mTargetState = STATE_PLAYING;
	}

	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		// Recording the paused target also stops onPrepared from auto-starting a player that was
		// paused before preparation ended.
		mTargetState = STATE_PAUSED;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	/**
	 * 毫秒；未准备好时为0
	 */
	public int getDuration() {
		if (isInPlaybackState()) {
			int duration = mMediaPlayer.getDuration();
			// MediaPlayer reports -1 when the duration is unknown, as in a live stream; clamping
			// it to 0 makes the controller skip the bar update.
			return duration > 0 ? duration : 0;
		}
		return 0;
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			// Negative positions become 0; a seek before preparation is dropped, not queued.
			mMediaPlayer.seekTo(msec < 0 ? 0 : msec);
		}
	}

	public void setBufferStrategy(int bufferStrategy) {
		mBufferStrategy = bufferStrategy;
	}

	public void setMediaType(String mediaType) {
		mMediaType = mediaType;
	}

	public void setHardwareDecoder(boolean hardwareDecoder) {
		mHardwareDecoder = hardwareDecoder;
	}

	public void setPauseInBackground(boolean pauseInBackground) {
		mPauseInBackground = pauseInBackground;
	}

	public void setVideoScalingMode(int scalingMode) {
		mScalingMode = scalingMode;
		// Only the surface is remeasured, so a new mode applies without reopening the video.
		mSurfaceView.requestLayout();
	}

	/**
	 * 准备和缓冲时显示的提示view
	 */
	public void setBufferPrompt(View bufferPrompt) {
		mBufferPrompt = bufferPrompt;
		if (mBufferPrompt != null) {
			// A prompt attached mid-preparation appears at once; otherwise it starts hidden.
			mBufferPrompt.setVisibility(mCurrentState == STATE_PREPARING ? View.VISIBLE : View.GONE);
		}
	}

	private void showBufferPrompt(boolean show) {
		if (mBufferPrompt != null) {
			mBufferPrompt.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 控制条覆盖在视图上
	 */
	public void setMediaController(NEMediaController controller) {
		if (mMediaController != null) {
			removeView(mMediaController);
		}
		mMediaController = controller;
		if (mMediaController != null) {
			// A view can have only one parent, so the controller is detached from any earlier one
			// before being added. Added last, it draws over the surface, and it starts hidden.
			if (mMediaController.getParent() != null) {
				((android.view.ViewGroup) mMediaController.getParent()).removeView(mMediaController);
			}
			addView(mMediaController, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP));
			mMediaController.hide();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Taps toggle the controller only after a path has been set; the touch is consumed so it
		// goes no further.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mMediaController != null && mPath != null) {
			if (mMediaController.isShowing()) {
				mMediaController.hide();
			} else {
				mMediaController.show();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void setOnCompletionListener(NELivePlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnInfoListener(NELivePlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnPreparedListener(NELivePlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnErrorListener(NELivePlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// The state becomes prepared before the listener runs, so a start() made inside the
			// listener takes effect at once.
			mCurrentState = STATE_PREPARED;
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			mSurfaceView.requestLayout();
			showBufferPrompt(false);
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mLivePlayer);
			}
			// 监听者未自行开始播放时，按之前的start()请求开始
			if (mTargetState == STATE_PLAYING && mCurrentState == STATE_PREPARED) {
				start();
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Completion still counts as a playback state, so start() and seekTo() keep working
			// afterwards.
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mLivePlayer);
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e(TAG, "onError what=" + what + ",extra=" + extra);
			mCurrentState = STATE_ERROR;
			// Error is not a playback state, so start, pause and seek do nothing until
			// setVideoPath opens a new player.
			mTargetState = STATE_ERROR;
			showBufferPrompt(false);
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mLivePlayer, what, extra);
			}
			// 错误只经onError报告，不再转成播放完成
			return true;
		}
	};

	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				showBufferPrompt(true);
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
				showBufferPrompt(false);
			}
			if (mOnInfoListener != null) {
				return mOnInfoListener.onInfo(mLivePlayer, what, extra);
			}
			return false;
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = width;
			mVideoHeight = height;
			mSurfaceView.requestLayout();
		}
	};

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				// Playback resumes only when surfaceDestroyed paused it; a pause the user made
				// stays in place.
				if (mPausedInBackground) {
					mPausedInBackground = false;
					start();
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				// mPausedInBackground marks that this pause came from the surface going away, so
				// surfaceCreated knows to resume.
				if (mPauseInBackground && isPlaying()) {
					pause();
					mPausedInBackground = true;
				}
				// 不暂停时声音继续播放，画面在surface重建后恢复
				mMediaPlayer.setDisplay(null);
			}
		}
	};
}
