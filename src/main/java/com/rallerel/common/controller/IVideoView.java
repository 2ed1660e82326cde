package com.rallerel.common.controller;

/**
 * Player abstraction that the control panel drives. Positions and durations are in milliseconds,
 * so values from getCurrentPosition and getDuration can be passed straight back to seekTo.
 */
public interface IVideoView {
	/**
	 * 自动判断播放模式
	 */
	public static final int PLAY_MODE_SMART = 1;
	/**
	 * 按照兼容模式播放
	 */
	public static final int PLAY_MODE_COMPATIBLE = 2;

	/**
	 * Playback states as plain int constants. Only STATE_ERROR is negative; the rest count up from
	 * 0.
	 */
	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_PLAYBACK_COMPLETED = 5;
	/**
	 * Error codes kept as plain ints. They share the int space with the STATE_ constants, so the
	 * two sets must not be mixed in one comparison.
	 */
	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final int MEDIA_ERROR_SERVER_DIED = 100;
	public static final int MEDIA_ERROR_TIMED_OUT = 110;
	public static final int MEDIA_ERROR_INVALID_URL = 120;
	public static final int MEDIA_ERROR_UNSUPPORTED = 1010;
	public static final int MEDIA_ERROR_IO = 1004;
	public static final int MEDIA_ERROR_SURFACE_FAILED = 100009;

	public interface OnPreparedListener {
		/**
		 * Called when the media file is ready for playback.
		 *
		 * @param mp
		 *            the player that is ready for playback
		 */
		void onPrepared(IVideoView mp);
	}

	public interface OnCompletionListener {
		/**
		 * Called when the end of a media source has been reached during
		 * playback.
		 * 
		 * @param mp
		 *            the player that reached the end of the file
		 */
		void onCompletion(IVideoView mp);
	}

	public interface OnBufferingUpdateListener {
		/**
		 * Called to update status in buffering a media stream.
		 *
		 * @param mp
		 *            the player the update pertains to
		 * @param percent
		 *            the percentage (0-100) of the content that has been
		 *            buffered or played thus far
		 */
		void onBufferingUpdate(IVideoView mp, int percent);
	}

	public interface OnSeekCompleteListener {
		/**
		 * Called to indicate the completion of a seek operation.
		 *
		 * @param mp
		 *            the player that issued the seek operation
		 */
		public void onSeekComplete(IVideoView mp);
	}

	public interface OnVideoSizeChangedListener {
		/**
		 * Called to indicate the video size
		 *
		 * @param mp
		 *            the player associated with this callback
		 * @param width
		 *            the width of the video
		 * @param height
		 *            the height of the video
		 */
		public void onVideoSizeChanged(IVideoView mp, int width, int height);
	}

	/**
	 * Returns a boolean like OnErrorListener, but no contract is stated for what the value means.
	 */
	public interface OnInfoListener {
		public boolean onInfo(IVideoView mp, int what, int extra);
	}

	public interface OnErrorListener {
		/**
		 * Called to indicate an error.
		 *
		 * @param mp
		 *            the player the error pertains to
		 * @param what
		 *            the type of error that has occurred
		 * @param extra
		 *            an extra code, specific to the error
		 * @return True if the method handled the error, false if it didn't.
		 */
		boolean onError(IVideoView mp, int what, int extra);
	}

	/**
	 * Surface lifecycle callbacks carry no arguments. Implementations must get any surface or size
	 * data from the view itself.
	 */
	public interface SurfaceHolderListener {
		void surfaceCreated();

		void surfaceChanged();

		void surfaceDestroyed();
	}

	public interface OnPauseListener {

		public void onPause();
	}

	public interface OnStartListener {

		public void onStart();
	}

	/**
	 * Pause any playback. Playback may be resumed with resume().
	 * 
	 * @see #resume()
	 */
	public void pause();

	/**
	 * "Pauses" playback in such a way that it can be restored later (see
	 * resume()).
	 * 
	 * @see #resume()
	 */
	public void suspend();

	/**
	 * Resumes playback after pausing or suspending.
	 * 
	 * @see #pause()
	 * @see #suspend()
	 */
	public void resume();

	/**
	 * 改变视频播放地址，无需也不可以调用{@link #stopPlayback()}，同重新初始化一样的效果。
	 * 
	 * @param path
	 */
	public void resetVideoPath(String path);

	public void setOnPreparedListener(OnPreparedListener l);

	/**
	 * Register a callback to be invoked when the end of a media source has been
	 * reached during playback.
	 * 
	 * @param l
	 *            the callback that will be run
	 */
	public void setOnCompletionListener(OnCompletionListener l);

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l);

	public void setOnSeekCompleteListener(OnSeekCompleteListener l);

	public void setOnInfoListener(OnInfoListener l);

	public void setOnErrorListener(OnErrorListener l);

	public void setSurfaceHolderListener(SurfaceHolderListener l);

	public void setOnPauseListener(OnPauseListener l);

	public void setOnStartListener(OnStartListener l);

	/**
	 * Sets the video path or url to play.
	 */
	public void setVideoPath(String url);

	public void reStart();

	/**
	 * Starts playback.
	 */
	public void start();

	/**
	 * Stops playback.
	 */
	public void stopPlayback();

	/**
	 * Seeks to specified time position.
	 *
	 * @param msec
	 *            the offset in milliseconds from the start to seek to
	 */
	public void seekTo(int msec);

	/**
	 * Gets the current playback position.
	 *
	 * @return the current position in milliseconds
	 */
	public int getCurrentPosition();

	/**
	 * Gets the duration of the file.
	 *
	 * @return the duration in milliseconds
	 */
	public int getDuration();

	/**
	 * The control panel treats this value as a percentage from 0 to 100 and scales it by the seek
	 * bar maximum divided by 100. Return that range.
	 */
	public int getTotalBuffering();

	/**
	 * Checks whether the player is playing.
	 *
	 * @return true if currently playing, false otherwise
	 */
	public boolean isPlaying();

	/**
	 * Gets the percentage of the content that has been buffered or played thus
	 * far.
	 *
	 * @return the percentage of the content that has been buffered or played
	 *         thus far
	 */
	public int getBufferedPercentage();

	/**
	 * Returns an int state code rather than an enum.
	 */
	public int getCurrentState();

	public void reset();

	public void release();

	public boolean isCompletion();

	public boolean isPrepared();

	public void setPlayerDebug(boolean isDebug);

	/**
	 * set player hardware mode
	 *
	 * @param inHardwareMode
	 */
	void setPlayerHardwareMode(boolean inHardwareMode);

	/**
	 * 判断当前播放模式是否硬解码
	 * 
	 * @return
	 */
	boolean isHardware();

	/**
	 * 设置超时时间
	 * 
	 * @param timeout
	 *            超时时间
	 * @param unit
	 *            时间单位
	 */
	void setTimeout(int timeout, int unit);
}
