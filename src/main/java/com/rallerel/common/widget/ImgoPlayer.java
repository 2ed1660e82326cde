/*
 * A FrameLayout that wraps one of three IVideoView back ends, chosen once at construction, and
 * stacks loading, buffering, control-panel, ad and custom views over it. Touch input becomes
 * volume, brightness, seek, double-tap and pinch callbacks, and private listener objects save or
 * restore a resume position through BreakPointDao before forwarding playback events to the client.
 * Full-screen and rotation handling lean on the shared fromUser, autoFullScreen,
 * systemRotationLock and rotationLocked flags, which are fed by an accelerometer listener, a
 * settings observer and the lock-screen calls. A handler that holds the view weakly runs the
 * delayed UI work. Callers set timeouts before startPlayer and should call cleanUp when done,
 * which unregisters receivers and releases the player.
 */
package com.rallerel.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rallerel.common.controller.IControlPanel;
import com.rallerel.common.controller.IExtraFunction;
import com.rallerel.common.controller.IVideoView;
import com.rallerel.common.db.BreakPoint;
import com.rallerel.common.db.BreakPointDao;
import com.rallerel.common.utils.Loger;
import com.rallerel.common.utils.PlayerAnimationUtil;
import com.rallerel.common.utils.PlayerScreenUtil;
import com.rallerel.common.utils.PlayerUtil;
import com.rallerel.media.player.ImgoMediaPlayerHelp;
import com.rallerel.media.player.helper.BuildHelper;

import java.lang.ref.WeakReference;

/**
 * 视频播放控件：支持双击、双指缩放、滑动调节亮度/音量/播放进度，以及全屏和横竖屏切换。
 * 
 * 注意：
 * 
 * 使用imgo播放器时，需要API 14及以上且CPU支持ARMv7a或X86，否则改用Arcvideo播放器。
 * 
 */
public class ImgoPlayer extends FrameLayout implements IExtraFunction {
	private static String TAG = "ImgoPlayer";

	/**
	 * Message codes handled by InternalHandler; CLEAN_LOCK clears fromUser 300 ms after the sensor
	 * listener hands orientation back to the sensor.
	 */
	private static final int CLEAN_LOCK = 40;
	private static final int UPDATE_BATTERY_LEVEL = 10;
	private static final int DISMISS_BRIGHTNESS_LAYOUT = 11;
	private static final int DISMISS_VOLUME_LAYOUT = 12;
	private static final int DISMISS_PROGRESS_LAYOUT = 13;
	private static final int DISMISS_BUFFERING_LAYOUT = 14;
	private static final int GET_BUFFER_PERCENTAGE = 15;
	/**
	 * Not message codes: values stored in slideType to record which gesture a drag took on its
	 * first move past the 50-pixel threshold.
	 */
	private static final int SLIDE_TYPE_VOLUME = 20;
	private static final int SLIDE_TYPE_BRIGHTNESS = 21;
	private static final int SLIDE_TYPE_PROGRESS = 22;
	private static final int TOGGLE_CONTROLLER_VISIBILITY = 30;

	/**
	 * Layout size and margins saved when changeScreen enters full screen and written back when it
	 * leaves; they only hold meaningful values after full screen has been entered once.
	 */
	private int height, width;
	private int marginBottom, marginLeft, marginRight, marginTop;
	private boolean isFullScreen, autoFullScreen;// 是否为全屏,是否自动全屏和横竖屏切换
	// 是否手动切换横竖屏
	public boolean fromUser;
	private boolean mIsHardWare;
	private String mLogRecordPath;

	/**
	 * Cached result of PlayerScreenUtil.isSystemRotationLocked, refreshed by setAutoFullScreen and
	 * by the settings observer; while true, sensor registration and automatic screen changes are
	 * skipped.
	 */
	private boolean systemRotationLock;
	// 保存原始横竖屏方向
	private int originScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	// 记录横竖屏状态,可能和原始横竖屏方向不一样
	private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	// 锁定旋转前请求的横竖屏方向，-2 表示尚未记录
	private int currentScreenOrientation = -2;
	/**
	 * videoPath holds the netPath given to startPlayer, not the path handed to the video view; it
	 * and videoId are the values stored with each saved break point.
	 */
	private String videoPath, videoId;
	private String videoName = "";
	private IVideoView videoView;
	Context context;
	private IControlPanel mControlPanel;
	private Handler handler = new InternalHandler(this);
	private PlayerSensorEventListener pSensorListener;
	private ContentObserver observer;
	// Did we successfully start playing a video?
	private boolean mIsPlayOK = false;

	private BreakPointDao breakPointDao;

	/**
	 * Stored by setTimeout and only passed to the video view inside startPlayer, so a change made
	 * after startPlayer applies to the next start.
	 */
	private int mDataReceiveMillis;
	private int mNetworkConnectMillis;
	private AudioManager mAudioManager;
	/**
	 * mMaxVolume is read lazily on the first volume slide. mVolume and mBrightness are -1 between
	 * gestures, which makes the next slide re-read the current level as its baseline; endGesture
	 * sets them back to -1.
	 */
	private int mMaxVolume;
	private int mVolume = -1;
	private float mBrightness = -1f;
	/**
	 * mOldX and mOldY are the raw down position, so vertical offsets are totals from the start of
	 * the drag; mLastX is the raw x of the previous progress step, so progress offsets are
	 * per-move increments.
	 */
	private float mOldX, mOldY;
	private float mLastX;
	private boolean useGesture = true;//是否响应手势
	private boolean showLoadingView = true;
	private boolean showBufferingView = true;
	/**
	 * Scales a horizontal drag into the fraction handed to the control panel: a swipe across the
	 * full view width yields 0.1.
	 */
	private float slideSensitivity = 0.1f;// 播放进度滑动灵敏度
	/**
	 * isSlide turns true once a single-finger move passes 50 px; consumeEvent is true when a down
	 * came within 300 ms of the previous counted down and so belongs to a double tap.
	 */
	private boolean isSlide;
	private boolean consumeEvent;
	private int slideType;

	/**
	 * Time of the last down that was not itself the second tap of a double tap.
	 */
	private long lastTimeMillis;

	/**
	 * Distance in view pixels between pointers 0 and 1 when another pointer goes down, compared
	 * with the distance at ACTION_POINTER_UP to detect a pinch.
	 */
	private double firstDistance;
	/**
	 * Raw x where the current progress slide started; 0 means no progress slide is running, and
	 * ACTION_UP resets it after seeking.
	 */
	private float firstValidX;
	/**
	 * Fractions of the view width bounding the zones where a vertical drag adjusts volume or
	 * brightness, set by the listener setters; both default to 0, which makes an empty zone.
	 */
	private float volumeStartValidX;
	private float volumeEndValidX;
	private float brightnessStartValidX;
	private float brightnessEndValidX;

	/**
	 * The volume and brightness flags are turned on by their listener setters and never turned off
	 * here; the progress flag is set through setProgressSlideGesture.
	 */
	private boolean volumeSlideGesture;
	private boolean brightnessSlideGesture;
	private boolean progressSlideGesture;

	private View mLoadingView;
	View mBufferingView;
	private View mGestureView;
	private IVideoView.OnPreparedListener mOnPreparedListener;
	private IVideoView.OnCompletionListener mOnCompletionListener;
	private IVideoView.OnSeekCompleteListener mOnSeekCompleteListener;
	private IVideoView.OnErrorListener mOnErrorListener;
	private OnBufferingListener mOnBufferingListener;
	private OnFinishListener onFinishListener;
	private OnChangeListener mOnVolumeChangingListener;
	private OnChangeListener mOnBrightnessChangingListener;
	private OnChangeListener mOnVideoProgressChangeListener;
	private OnProgressChangeListener mOnProgressChangeListener;
	private OnScreenSizeChangedListener mOnScreenSizeChangedListener;
	private OnDoubleClickListener mOnDoubleClickListener;
	private OnPinchListener mOnPinchListener;
	private IVideoView.OnBufferingUpdateListener mOnBufferListener;
	private OnBufferListener mBufferListener;
	/**
	 * Child index the previous control panel had when it was removed, so a replacement takes the
	 * same layer; 0 means append on top.
	 */
	private int controlPanelIndex;
	/**
	 * True while the loading view's fade-out runs, so a second hideLoadingView cannot start
	 * another fade over it.
	 */
	private boolean hideLock;

	private SensorManager mSensorManager;
	private Sensor sensor;

	/**
	 * True between startBuffering and endBuffering; it gates the delayed fade-in of the buffering
	 * view and keeps the buffer-percentage polling alive.
	 */
	boolean mBuffering;

	private BroadcastReceiver batteryLevelRcvr;
	private BroadcastReceiver phoneStateRcvr;
	private OnBufferringListener mOnBufferringListener;
	private BreakPoint breakPoint;
	private int batteryLevel;
	/**
	 * Set when a second pointer lands; suppresses single-finger moves and tap handling until the
	 * next ACTION_DOWN.
	 */
	private boolean multiTouch;

	private ImgoMediaPlayerHelp mImgoMediaPlayerHelp;

	public ImgoPlayer(Context context) {
		super(context);
		initContent(context);
	}

	public ImgoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContent(context);
	}

	public ImgoPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContent(context);
	}

	/**
	 * Shared setup for every constructor: records the requested orientation as the origin, fetches
	 * the audio and sensor services, picks a video back end, wires the internal listeners and adds
	 * the video view as the first child filling the layout.
	 */
	private void initContent(final Context context) {
		this.context = context;
		// The observer is bound to the internal handler, so its onChange runs on that handler's
		// thread.
		observer = new RotationSettingChangeObserver(handler);
		if (context instanceof Activity) {
			// Only an Activity has a requested orientation; with any other context both stay
			// UNSPECIFIED, and changeScreen and setAutoFullScreen then do nothing.
			screenOrientation = originScreenOrientation = ((Activity) context).getRequestedOrientation();
		} else {
			screenOrientation = originScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
		mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		pSensorListener = new PlayerSensorEventListener(this);

		// Type 1 uses ArcVideoView; type 2 uses ImgoVideoView only when the API and CPU checks
		// pass and otherwise falls back to ArcVideoView; any other value uses VideoView.
		// mImgoMediaPlayerHelp is created only on the imgo path, so setPlayerLogRecordPath has an
		// effect only there.
		if (PlayerUtil.getPlayerType() == 1) {
			// 使用Arcvideo播放器
			Loger.i(TAG, "new PLAYER_TYPE_ARCPLAYER");
			videoView = new ArcVideoView(context);
		} else if (PlayerUtil.getPlayerType() == 2) {
			// 使用imgoVideo播放器
			boolean apiCheck = BuildHelper.isApi14_IceCreamSandwichOrLater();
			// cpuCheck already includes apiCheck, so the test below is true exactly when cpuCheck
			// is.
			boolean cpuCheck = apiCheck && (BuildHelper.supportARMv7a() || BuildHelper.supportX86());
			if (apiCheck && cpuCheck) {
				Loger.i(TAG, "new PLAYER_TYPE_IMGOPLAYER");
				//初始化播放器操作类 
				mImgoMediaPlayerHelp = new ImgoMediaPlayerHelp();

				videoView = new ImgoVideoView(context);
			} else {
				Loger.i(TAG, "new PLAYER_TYPE_ARCPLAYER");
				videoView = new ArcVideoView(context);
			}
		} else {
			// 使用系统自带播放器
			Loger.i(TAG, "new PLAYER_TYPE_SYSPLAYER");
			videoView = new VideoView(context);
		}
		// The break-point store is opened before the listeners are wired, since the prepared,
		// completion, error and surface listeners all read or write it. Those listeners are
		// instance-field initializers, so they are already assigned here although declared further
		// down; each does its own bookkeeping and then forwards to the client fields that the
		// setters fill in later.
		breakPointDao = PlayerUtil.initBreakPointDao(context);
		// 播放器监听事件
		videoView.setOnCompletionListener(mCompletionListener);
		videoView.setOnPreparedListener(mPreparedListener);
		videoView.setOnSeekCompleteListener(mSeekCompleteListener);
		videoView.setSurfaceHolderListener(mSurfaceHolderListener);
		videoView.setOnInfoListener(mInfoListener);
		videoView.setOnErrorListener(mErrorListener);
		// At construction mOnBufferListener is still unset, so buffering updates reach a client
		// only after setOnTotalBufferingListener passes one straight to the video view.
		videoView.setOnBufferingUpdateListener(mOnBufferListener);

		LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		// The video view sits at child index 0, below every overlay; addAdPlayerView relies on
		// this stacking when it inserts at index 2.
		this.addView((View) videoView, p);
	}

	/** 请求播放焦点，暂停后台播放的音乐
	 */
	public void requestAudioFocus() {
		// Focus is requested only while other music is playing, and with a null listener, so later
		// focus changes are not observed here.
		if (mAudioManager.isMusicActive()) {
			mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	/**
	 * 增加自定义手势改变播放器响应视图
	 */
	public void addGestureView(View gestureView) {
		// The gesture view is added above the existing children; passing null clears the field but
		// does not remove a view added earlier.
		mGestureView = gestureView;
		if (mGestureView != null) {
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
			addView(mGestureView, p);
		}
	}

	/**
	 * 设置是否启用滑动调节播放进度
	 */
	public void setProgressSlideGesture(boolean enableProgressSlide) {
		this.progressSlideGesture = enableProgressSlide;
	}

	/**
	 * 视频开始播放和切换视频时会显示
	 */
	public void addPreparingView(View loadingView) {
		// showLoadingView and hideLoadingView only switch between INVISIBLE and VISIBLE, so a
		// loading view passed in as GONE is never shown by them.
		mLoadingView = loadingView;
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		addView(mLoadingView, p);
	}

	/**
	 * 视频缓冲的时候会显示
	 */
	public void addBufferingView(View bufferingView, OnBufferingListener l) {
		mOnBufferingListener = l;
		mBufferingView = bufferingView;
		// Starts INVISIBLE because startBuffering schedules the fade-in only for a view in that
		// state.
		mBufferingView.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		addView(mBufferingView, p);
	}
	
	/**
	 * @deprecated use {@link #addBufferingView(View, OnBufferingListener)}
	 */
	@Deprecated
	public void addBufferringView(View bufferringView, OnBufferringListener l) {
		mOnBufferringListener = l;
		mBufferingView = bufferringView;
		mBufferingView.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		addView(mBufferingView, p);
	}

	/**
	 * 其他自定义的View
	 */
	public void addCustomView(View customView) {
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		// Removing first lets a view already in this layout be re-added on top; addView on a view
		// that still has a parent throws IllegalStateException.
		if (indexOfChild(customView) >= 0) {
			removeView(customView);
		}
		addView(customView, p);
	}

	/**
	 * 广告播放视图，固定插入到第2层
	 */
	public void addAdPlayerView(View adPlayerView) {
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		if (indexOfChild(adPlayerView) >= 0) {
			removeView(adPlayerView);
		}
		// Index 2 puts the ad above the video view and the next child; addView needs at least two
		// children already present here, or the index is out of range.
		addView(adPlayerView, 2, p);
	}

	/**
	 * 显示视频正在加载的view
	 */
	public void showLoadingView() {
		// bringChildToFront lifts the loading view above the control panel and any later overlays
		// while it is shown.
		if (showLoadingView && mLoadingView != null && mLoadingView.getVisibility() == View.INVISIBLE) {
			mLoadingView.setVisibility(View.VISIBLE);
			bringChildToFront(mLoadingView);
		}
	}

	/**
	 * 隐藏视频正在加载的view
	 */
	public void hideLoadingView() {
		// The view is set INVISIBLE only when the fade ends, which is the state showLoadingView
		// looks for before showing it again.
		if (!hideLock && mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
			hideLock = true;
			mLoadingView.startAnimation(PlayerAnimationUtil.getAlphaAnimation(1, 0, new PlayerAnimationUtil.BaseAnimCallBack() {
				@Override
				public void animationEnd() {
					super.animationEnd();
					mLoadingView.setVisibility(View.INVISIBLE);
					hideLock = false;
				}
			}));
		}
	}

	/**
	 * 是否显示加载时的view
	 */
	public void setLoadingViewVisibility(boolean b) {
		showLoadingView = b;
	}

	/**
	 * 是否显示缓冲时的view
	 */
	public void setBufferingViewVisibility(boolean b) {
		showBufferingView = b;
	}


	/**
	 * 设置控制面板
	 */
	public void setControlPanel(IControlPanel controlPanel) {
		// Removing the old panel first records its index, so the new panel lands in the same
		// layer; the hideController call at the end makes every new panel start hidden.
		removeControlPanel();
		mControlPanel = controlPanel;
		mControlPanel.setFunction(videoView, this);
		mControlPanel.setVideoName(videoName);
		// Drags on the control panel's own seek bar reach both progress listeners, with isGesture
		// false on the newer one.
		mControlPanel.setOnVideoProgressChangeListener(new IControlPanel.OnVideoProgressChangeListener() {
			@Override
			public void onStopDrag() {
				if (mOnVideoProgressChangeListener != null) {
					mOnVideoProgressChangeListener.onChangeEnd();
				}
				if (mOnProgressChangeListener != null) {
					mOnProgressChangeListener.onChangeEnd(false);
				}
			}

			@Override
			public void onStartDrag() {
				if (mOnVideoProgressChangeListener != null) {
					mOnVideoProgressChangeListener.onChangeStart();
				}
				if (mOnProgressChangeListener != null) {
					mOnProgressChangeListener.onChangeStart(false);
				}
			}

			@Override
			public void onDragging(int progress) {
				if (mOnVideoProgressChangeListener != null) {
					mOnVideoProgressChangeListener.onChanging(progress);
				}
				if (mOnProgressChangeListener != null) {
					mOnProgressChangeListener.onChanging(false, progress);
				}
			}
		});

		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// A recorded index of 0 is treated as none recorded and the panel is appended on top. If
		// the old panel was not a child, indexOfChild gave -1, which addView also treats as
		// append.
		if (controlPanelIndex != 0) {
			this.addView((View) mControlPanel, controlPanelIndex, p);
		} else {
			this.addView((View) mControlPanel, p);
		}
		hideController();
	}

	/**
	 * 移除控制面板
	 */
	public void removeControlPanel() {
		if (mControlPanel != null) {
			controlPanelIndex = indexOfChild((View) mControlPanel);
			removeView((View) mControlPanel);
		}
	}

	/**
	 * 设置手势是否起作用
	 */
	public void setGestureEnable(boolean b) {
		useGesture = b;
	}

	/**
	 * Resets the slide baselines so the next drag re-reads the current levels, then schedules the
	 * end callback for the gesture the drag took: 1000 ms later for volume and brightness, 100 ms
	 * for progress. Removing the pending message first means repeated drags produce one end
	 * callback; a new slide step also cancels it.
	 */
	private void endGesture() {
		if (useGesture) {
			mVolume = -1;
			mBrightness = -1f;

			switch (slideType) {
			case SLIDE_TYPE_VOLUME:
				if (volumeSlideGesture) {
					handler.removeMessages(DISMISS_VOLUME_LAYOUT);
					handler.sendEmptyMessageDelayed(DISMISS_VOLUME_LAYOUT, 1000);
				}
				break;
			case SLIDE_TYPE_BRIGHTNESS:
				if (brightnessSlideGesture) {
					handler.removeMessages(DISMISS_BRIGHTNESS_LAYOUT);
					handler.sendEmptyMessageDelayed(DISMISS_BRIGHTNESS_LAYOUT, 1000);
				}
				break;
			case SLIDE_TYPE_PROGRESS:
				if (progressSlideGesture && videoView.isPrepared()) {
					handler.removeMessages(DISMISS_PROGRESS_LAYOUT);
					handler.sendEmptyMessageDelayed(DISMISS_PROGRESS_LAYOUT, 100);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * percent is the fraction of the view height moved upward since ACTION_DOWN. The first step
	 * reads the window's brightness as baseline; an override of 0 or less (such as the default -1)
	 * becomes 0.5. Example: baseline 0.5 and a drag up 30% of the height gives 0.8 and reports 80;
	 * a further 0.4 would reach 1.2 and clamp to 1.0.
	 */
	private void onBrightnessSlide(float percent) {
		handler.removeMessages(DISMISS_BRIGHTNESS_LAYOUT);
		if (context instanceof Activity) {
			Window window = ((Activity) context).getWindow();
			if (mBrightness < 0) {
				mBrightness = window.getAttributes().screenBrightness;
				if (mBrightness <= 0.00f) {
					mBrightness = 0.5f;
				}
				if (mBrightness < 0.01f) {
					mBrightness = 0.01f;
				}
				if (mOnBrightnessChangingListener != null) {
					mOnBrightnessChangingListener.onChangeStart();
				}
			}
			WindowManager.LayoutParams lpa = window.getAttributes();
			lpa.screenBrightness = mBrightness + percent;
			if (lpa.screenBrightness > 1.0f) {
				lpa.screenBrightness = 1.0f;
			} else if (lpa.screenBrightness < 0.01f) {
				lpa.screenBrightness = 0.01f;
			}
			window.setAttributes(lpa);
			if (mOnBrightnessChangingListener != null) {
				mOnBrightnessChangingListener.onChanging((int) (lpa.screenBrightness * 100));
			}
		}
	}

	/**
	 * Example with a maximum of 15 and a current level of 7: a drag up 20% of the height gives
	 * (int)(3.0)+7 = 10 and reports 10*100/15 = 66. The cast truncates toward zero, so a 10% drag
	 * down gives (int)(-1.5) = -1, a level of 6.
	 */
	private void onVolumeSlide(float percent) {
		handler.removeMessages(DISMISS_VOLUME_LAYOUT);
		if (mMaxVolume == 0) {
			mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		if (mVolume == -1) {
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0) {
				mVolume = 0;
			}
			if (mOnVolumeChangingListener != null) {
				mOnVolumeChangingListener.onChangeStart();
			}
		}
		int index = (int) (mMaxVolume * percent) + mVolume;
		if (index > mMaxVolume) {
			index = mMaxVolume;
		} else if (index < 0) {
			index = 0;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		if (mOnVolumeChangingListener != null) {
			mOnVolumeChangingListener.onChanging(index * 100 / mMaxVolume);
		}

	}

	/**
	 * Cancelling the pending end message keeps a continuing drag from receiving an end callback; a
	 * control panel must be set, since it is dereferenced here.
	 */
	private void onProgressSlide(float percentage, boolean isDragging) {
		handler.removeMessages(DISMISS_PROGRESS_LAYOUT);
		mControlPanel.addProgress(percentage,isDragging);
	}

	/**
	 * 开始播放。firstTime为true时调用setVideoPath，否则调用resetVideoPath
	 */
	public void startPlayer(String title, String netPath, String localPath, String vid, final boolean firstTime) {
		// A null or blank network or local path only reports error code 120 to the client
		// listener; playback state is left unchanged.
		if (netPath == null || "".equals(netPath.trim()) || localPath == null || "".equals(localPath.trim())) {
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(null, 120, 0);
			}
		} else {
			mIsPlayOK = false;
			// Runs before videoId and videoPath are replaced, so the break point is written for
			// the outgoing video, and only when it was not played to completion.
			if (videoView.getCurrentPosition() != 0) {
				if (videoId != null && !videoId.trim().equals("") && !videoView.isCompletion()) {
					PlayerUtil.saveBreakPoint(breakPointDao, videoId, videoPath, videoView.getCurrentPosition(), videoView.getDuration());
				}
				if (onFinishListener != null) {
					onFinishListener.onFinish(false);
				}
			}

			videoName = title;
			if (mControlPanel != null) {
				mControlPanel.setVideoName(videoName);
				hideController();
			}
			videoId = vid;
			// Timeouts must reach the video view before the path is set, which is why setTimeout
			// only takes effect through this call.
			videoView.setTimeout(mNetworkConnectMillis, mDataReceiveMillis);
			if (firstTime) {
				Loger.i(TAG, "setVideoPath:" + localPath);
				videoView.setVideoPath(localPath);
			} else {
				Loger.i(TAG, "resetVideoPath:" + localPath);
				videoView.resetVideoPath(localPath);
			}
			showLoadingView();

			videoPath = netPath;
			// Each receiver is created and registered only once, on the first valid startPlayer;
			// cleanUp unregisters them.
			monitorBatteryState();
			monitorPhoneState();
		}
	}

	/**
	 * 设置网络连接的超时时间，在startPlayer之前设置有效
	 * 
	 * networkConnectMillis 网络连接超时时间
	 * dataReceiveMillis 播放中网速连接过慢超时时间
	 */
	public void setTimeout(int networkConnectMillis, int dataReceiveMillis) {
		mNetworkConnectMillis = networkConnectMillis;
		mDataReceiveMillis = dataReceiveMillis;
	}

	public void startPlayer(String title, String netPath, String localPath, String vid) {
		startPlayer(title, netPath, localPath, vid, true);
	}

	/**
	 * @deprecated use {@link #startPlayer(String, String, String, String, boolean)}
	 */
	@Deprecated
	public void startPlayer(String title, String netPath, String localPath, String vid, boolean firstTime, boolean replay) {
		startPlayer(title, netPath, localPath, vid, firstTime);
	}

	/**
	 * 切换播放地址，切换前保存播放进度
	 */
	public void changeVideoPath(String path) {
		// videoPath is replaced before the save, so the record written here carries the new path
		// with the unchanged videoId.
		videoPath = path;

		if (videoView.getCurrentPosition() != 0) {
			PlayerUtil.saveBreakPoint(breakPointDao, videoId, videoPath, videoView.getCurrentPosition(), videoView.getDuration());
		}

		hideController();

		videoView.resetVideoPath(path);

		showLoadingView();
	}

	/**
	 * 重置播放器
	 */
	public void reset() {
		videoView.reset();
	}

	/**
	 * 释放播放器占用资源
	 */
	public void release() {
		videoView.release();
	}

	/**
	 * 继续播放
	 */
	public void play() {
		videoView.start();
	}

	/**
	 * 设置播放位置
	 */
	public void seekTo(int m) {
		videoView.seekTo(m);
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		videoView.pause();
	}

	@Override
	public boolean isFullScreen() {
		return isFullScreen;
	}

	public boolean isControllerShowing() {
		return mControlPanel == null ? false : mControlPanel.isShowing();
	}

	@Override
	public boolean isScreenLocked() {
		return screenLocked;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	public int getDuration() {
		return videoView.getDuration();
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	/**
	 * 全屏后，view会自动铺满整个界面(view是Activity中的Root View的一个子View) 注意需要view的父节点为LinearLayout或RelativeLayout，类不具备移植性
	 */
	@Override
	public void setFullScreen() {
		// Toggles full screen: entering requests SENSOR_LANDSCAPE, leaving requests the origin
		// orientation. fromUser stops onConfigurationChanged from toggling again for the rotation
		// this request causes.
		fromUser = true;
		if (isFullScreen) {
			changeScreen(originScreenOrientation);
		} else {
			changeScreen(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	/**
	 * Whether this enters or leaves full screen depends only on isFullScreen, not on the
	 * orientation passed in; the orientation is just requested. Non-Activity contexts are ignored.
	 * The parent must be a LinearLayout or RelativeLayout, otherwise a RuntimeException is thrown
	 * after the orientation request.
	 */
	private void changeScreen(int orientation) {
		if (context instanceof Activity) {
			((Activity) context).setRequestedOrientation(orientation);
			if (!isFullScreen) {
				isFullScreen = true;
				// The window's FLAG_FULLSCREEN is changed only when the origin was PORTRAIT.
				if (originScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				// Size and margins are saved before being cleared so the leaving branch can put
				// them back.
				height = getLayoutParams().height;
				width = getLayoutParams().width;
				if (getParent() instanceof LinearLayout || getParent() instanceof RelativeLayout) {
					MarginLayoutParams p = (MarginLayoutParams) getLayoutParams();
					marginLeft = p.leftMargin;
					marginTop = p.topMargin;
					marginRight = p.rightMargin;
					marginBottom = p.bottomMargin;
					p.bottomMargin = 0;
					p.rightMargin = 0;
					p.topMargin = 0;
					p.leftMargin = 0;
					p.height = FrameLayout.LayoutParams.MATCH_PARENT;
					p.width = FrameLayout.LayoutParams.MATCH_PARENT;
					setLayoutParams(p);

				} else {
					throw new RuntimeException(this.getClass().getSimpleName() + "'s parent in xml should be a LinearLayout or RelativeLayout");
				}
			} else {
				isFullScreen = false;
				// setFlags changes only the bits in its mask, so the call below clears
				// FLAG_FULLSCREEN.
				if (originScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				getLayoutParams().height = height;
				getLayoutParams().width = width;
				if (getParent() instanceof LinearLayout || getParent() instanceof RelativeLayout) {
					MarginLayoutParams p = (MarginLayoutParams) getLayoutParams();
					p.leftMargin = marginLeft;
					p.topMargin = marginTop;
					p.rightMargin = marginRight;
					p.bottomMargin = marginBottom;
					setLayoutParams(p);
				} else {
					throw new RuntimeException(this.getClass().getSimpleName() + "'s parent in xml should be a LinearLayout or RelativeLayout");
				}
			}

			// The control panel, if one is set, is told about the new screen state.
			if (mControlPanel != null) {
				mControlPanel.onFullScreenIconClicked(isFullScreen);
			}
			if (mOnScreenSizeChangedListener != null) {
				mOnScreenSizeChangedListener.onScreenSizeChanged(isFullScreen);
			}

		}
	}

	/**
	 * 设置是否自动全屏切换
	 */
	public void setAutoFullScreen(boolean auto) {
		// Only an Activity context is handled. Enabling registers an observer on the system
		// auto-rotate setting, so later changes to it reconfigure rotation; disabling unregisters
		// it.
		if (context instanceof Activity) {
			autoFullScreen = auto;
			systemRotationLock = PlayerScreenUtil.isSystemRotationLocked(context);
			changeRequestOrientation(auto);
			if (auto) {
				context.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, observer);
			} else {
				context.getContentResolver().unregisterContentObserver(observer);
			}
		}
	}

	/**
	 * 获取是否自动全屏切换
	 */
	public boolean isAutoFullscreen() {
		return autoFullScreen;
	}

	/**
	 * With auto on and the system not rotation-locked, a portrait origin is switched to SENSOR so
	 * the activity follows the device, and the accelerometer listener is registered. Otherwise the
	 * stored screenOrientation is requested and the listener is removed.
	 */
	private void changeRequestOrientation(boolean auto) {
		fromUser = false;
		if (auto && !systemRotationLock) {
			if (originScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			mSensorManager.registerListener(pSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			((Activity) context).setRequestedOrientation(screenOrientation);

			mSensorManager.unregisterListener(pSensorListener);
		}
	}

	public void showController() {
		if (mControlPanel != null && !mControlPanel.isShowing()) {
			mControlPanel.show();
		}
	}

	public void hideController() {
		if (mControlPanel != null && mControlPanel.isShowing()) {
			mControlPanel.hide();
		}
	}

	public IControlPanel getCurrentControlPanel() {
		return mControlPanel;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gesture fractions are computed against this view's own size, while offsets come from raw
		// screen coordinates. The method returns true for every event so this view keeps receiving
		// the whole gesture.
		int windowWidth = this.getWidth(), windowHeight = this.getHeight();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			isSlide = false;
			multiTouch = false;
			long currentTimeMillis = System.currentTimeMillis();
			// Taps are timed from the last counted down, which a double tap does not update.
			// Example: downs at 0, 200 and 450 ms: the second is a double tap (200 < 300); the
			// third compares with 0, gives 450, and starts a new single tap.
			if (currentTimeMillis - lastTimeMillis < 300) {
				if (useGesture && mOnDoubleClickListener != null && videoView.isPrepared() && !videoView.isCompletion()) {
					mOnDoubleClickListener.onDoubleClick();

				}
				consumeEvent = true;
			} else {
				consumeEvent = false;
				lastTimeMillis = currentTimeMillis;
			}
			mOldX = event.getRawX();
			mOldY = event.getRawY();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			multiTouch = true;
			// Read by ACTION_POINTER_UP, where the change in distance decides between pinch in and
			// pinch out.
			if (event.getPointerCount() >= 2) {
				// only record first distance
				firstDistance = Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// A pointer count of 2 at this event means two fingers were down before the lift. The
			// threshold is 30 dip converted by PlayerScreenUtil.dip2px; if that gives 60 px, a
			// spread from 200 to 300 px is +100, a pinch out, while a change of 40 px fires
			// nothing.
			if (event.getPointerCount() == 2) {
				double lastDistance = Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
				if (lastDistance - firstDistance > PlayerScreenUtil.dip2px(context, 30)) {
					if (mOnPinchListener != null && useGesture) {
						mOnPinchListener.onPinchOut();
					}
				} else if (lastDistance - firstDistance < -PlayerScreenUtil.dip2px(context, 30)) {
					if (mOnPinchListener != null && useGesture) {
						mOnPinchListener.onPinchIn();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Nothing happens until the finger has moved more than 50 raw pixels from the down
			// point on either axis; the larger offset then picks vertical (volume or brightness,
			// by down x zone) or horizontal (progress).
			if (!multiTouch && event.getPointerCount() == 1) {
				int y = (int) event.getRawY();
				int x = (int) event.getRawX();
				if (Math.abs(mOldX - x) > 50 || Math.abs(mOldY - y) > 50) {
					if (Math.abs(mOldX - x) < Math.abs(mOldY - y)) {
						if (mOldX > windowWidth * volumeStartValidX && mOldX < windowWidth * volumeEndValidX) {
							// slideType is assigned only before isSlide turns true, so a drag
							// keeps the gesture it started with even if it changes direction
							// later.
							if (!isSlide) {
								slideType = SLIDE_TYPE_VOLUME;
							}
							if (slideType == SLIDE_TYPE_VOLUME && volumeSlideGesture && useGesture && videoView.isPrepared() && !videoView.isCompletion()) {
								// Upward motion is positive and cumulative from the down point:
								// with a height of 1000, a down at y 800 moved to 600 gives 0.2.
								onVolumeSlide((mOldY - y) / windowHeight);
							}
						}
						if (mOldX > windowWidth * brightnessStartValidX && mOldX < windowWidth * brightnessEndValidX) {
							if (!isSlide) {
								slideType = SLIDE_TYPE_BRIGHTNESS;
							}
							if (slideType == SLIDE_TYPE_BRIGHTNESS && brightnessSlideGesture && useGesture && videoView.isPrepared() && !videoView.isCompletion()) {
								onBrightnessSlide((mOldY - y) / windowHeight);
							}
						}
					} else {
						if (!isSlide) {
							slideType = SLIDE_TYPE_PROGRESS;
						}
						if (slideType == SLIDE_TYPE_PROGRESS && progressSlideGesture && useGesture && videoView.isPrepared() && !videoView.isCompletion()) {
							// The first qualifying move of a progress slide sets the baseline and
							// fires both start callbacks once; firstValidX stays non-zero until
							// ACTION_UP.
							if (firstValidX == 0f) {
								firstValidX = event.getRawX();
								mLastX = firstValidX;
								// 开始拖动进度条生命周期回调
								if (mOnVideoProgressChangeListener != null) {
									mOnVideoProgressChangeListener.onChangeStart();
								}
								if (mOnProgressChangeListener != null) {
									mOnProgressChangeListener.onChangeStart(true);
								}
							}
							// Each step passes only the increment since the previous move.
							// Example: width 1000 and a 50 px move right give 50*0.1/1000 = 0.005
							// to the panel, and the listeners receive (int)(0.5) = 0.
							onProgressSlide((x - mLastX) * slideSensitivity / windowWidth,true);
							if (mOnVideoProgressChangeListener != null) {
								mOnVideoProgressChangeListener.onChanging((int) (100 * ((x - mLastX) * slideSensitivity / windowWidth)));
							}

							// 播放进度滑动生命周期回调
							if (mOnProgressChangeListener != null) {
								mOnProgressChangeListener.onChanging(true, (int) (100 * ((x - mLastX) * slideSensitivity / windowWidth)));
							}
							mLastX = x;
						}
					}
					isSlide = true;
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			if (!multiTouch) {
				// A tap with no slide toggles the controller. With a double-click listener the
				// toggle is delayed 300 ms: the second tap's up removes the pending toggle and,
				// with consumeEvent set, does not post another, so a double tap does not toggle
				// the panel.
				if (event.getAction() == MotionEvent.ACTION_UP && (!isSlide)) {
					if (useGesture && mOnDoubleClickListener != null) {
						// 延迟切换控制面板，等待判断是否为双击
						handler.removeMessages(TOGGLE_CONTROLLER_VISIBILITY);
						if (!consumeEvent ) {
							handler.sendEmptyMessageDelayed(TOGGLE_CONTROLLER_VISIBILITY, 300);
						}
					} else {
						toggleMediaControlsVisibility();
					}
				}
				if (isSlide) {
					// Applies the last increment, then seeks to the panel's percentage of the
					// duration, kept at least 1000 ms before the end. Example: duration 60000 ms
					// and 0.99 give 59400, which leaves 600 ms, so the seek goes to 59000.
					if (progressSlideGesture && useGesture && slideType == SLIDE_TYPE_PROGRESS && videoView.isPrepared() && !videoView.isCompletion()) {

						onProgressSlide((event.getRawX() - mLastX) * slideSensitivity / (float) windowWidth,false);
						int newPosition = (int) (mControlPanel.getProgressPercent() * videoView.getDuration());
						// 防止快进跳到结尾
						if ((videoView.getDuration() - newPosition) < 1000){
							newPosition = videoView.getDuration() - 1000;
						}
						videoView.seekTo(newPosition);
						firstValidX = 0;
					}
				}
			}
			// Runs on every ACTION_UP, taps included, so the baselines are always reset before the
			// next gesture.
			endGesture();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		// Any trackball event toggles the controller; returning false leaves the event unconsumed.
		this.toggleMediaControlsVisibility();
		return false;
	}

	private void toggleMediaControlsVisibility() {
		if (videoView.isPrepared() && !videoView.isCompletion() && mControlPanel != null) {
			if (mControlPanel.isShowing()) {
				hideController();
			} else {
				showController();
			}
		}
	}

	public boolean isPrepared() {
		return videoView.isPrepared();
	}

	public boolean isCompletion() {
		return videoView.isCompletion();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is swallowed while the screen is locked; while prepared and in full screen it
		// leaves full screen instead of reaching the activity.
		if (screenLocked && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 屏幕锁定状态下屏蔽back键
			return true;
		} else if (videoView.isPrepared() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && isFullScreen) {
			this.setFullScreen();
			fromUser = true;
			Loger.d(TAG, "backpressed");
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// A rotation the user did not request flips full screen through changeScreen, passing
		// SENSOR so the activity keeps following the device; each qualifying change toggles
		// isFullScreen, so the layout alternates with the rotations.
		super.onConfigurationChanged(newConfig);
		// 横竖屏的逻辑处理
		if (!fromUser && autoFullScreen && !rotationLocked && !systemRotationLock) {
			changeScreen(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, volume, menu and call keys go straight to super. Headset-hook and play/pause
		// toggle playback and the panel and are consumed; stop pauses a playing video and shows
		// the panel; any other key toggles the panel and is still passed on.
		boolean isKeyCodeSupported = (keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_MENU) && (keyCode != KeyEvent.KEYCODE_CALL)
				&& (keyCode != KeyEvent.KEYCODE_ENDCALL);
		if (videoView.isPrepared() && isKeyCodeSupported) {
			if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
				if (videoView.isPlaying()) {
					videoView.pause();
					showController();

				} else {
					videoView.start();
					hideController();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && videoView.isPlaying()) {
				videoView.pause();
				showController();
			} else {
				toggleMediaControlsVisibility();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 收到开始缓冲的信息时调用
	private void startBuffering() {
		// The buffering view is not shown at once: a fade-in is scheduled 500 ms later and runs
		// only if buffering is still on, so short stalls do not flash it. Polling of the buffered
		// percentage begins immediately and repeats every 200 ms while mBuffering stays true.
		if (mBufferListener != null) {
			mBufferListener.onStartBuffer();
		}
		if (showBufferingView && mBufferingView != null && mBufferingView.getVisibility() == View.INVISIBLE) {
			Loger.i(TAG, "start buffering animation");
			handler.removeMessages(DISMISS_BUFFERING_LAYOUT);
			handler.sendEmptyMessageDelayed(DISMISS_BUFFERING_LAYOUT, 500);
		}
		mBuffering = true;

		handler.sendEmptyMessage(GET_BUFFER_PERCENTAGE);
	}

	// 收到缓冲结束的信息时调用
	public void endBuffering() {
		// Clearing mBuffering stops the percentage polling and turns any pending delayed fade-in
		// into a no-op; the view is faded out only when it is visible.
		if (mBufferListener != null) {
			mBufferListener.onEndBuffer();
		}
		if (mBufferingView != null && mBufferingView.getVisibility() == View.VISIBLE && mBuffering) {
			Loger.i(TAG, "start endbuffer Animation");

			mBufferingView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));

			mBufferingView.setVisibility(View.INVISIBLE);
		}
		mBuffering = false;
	}

	public void setOnPreparedListener(IVideoView.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(IVideoView.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnSeekCompleteListener(IVideoView.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	public void setOnErrorListener(IVideoView.OnErrorListener l) {
		mOnErrorListener = l;
	}

	/**
	 * The start and pause listeners go straight to the video view, with no bookkeeping in this
	 * class.
	 */
	public void setOnStartListener(IVideoView.OnStartListener l) {
		videoView.setOnStartListener(l);
	}

	public void setOnPauseListener(IVideoView.OnPauseListener l) {
		videoView.setOnPauseListener(l);
	}

	public void setOnFinishListener(OnFinishListener l) {
		onFinishListener = l;
	}

	@Deprecated
	public void setOnVideoProgressChangeListener(OnChangeListener l) {
		mOnVideoProgressChangeListener = l;
	}

	/**
	 * 监听播放进度变化，isGesture为true表示手势滑动，false表示控制面板拖动
	 */
	public void setOnProgressChangeListener(OnProgressChangeListener l) {
		// Called with isGesture true for touch slides and false for drags on the control panel.
		mOnProgressChangeListener = l;

	}

	/**
	 * Also turns the brightness gesture on and sets its zone: 0 and 0.5 make the left half, and
	 * both bounds are exclusive.
	 */
	public void setOnBrightnessChangingListener(OnChangeListener l, float gestureStartValidX, float gestureEndValidX) {
		brightnessStartValidX = gestureStartValidX;
		brightnessEndValidX = gestureEndValidX;
		brightnessSlideGesture = true;
		mOnBrightnessChangingListener = l;
	}

	/**
	 * Also turns the volume gesture on; 0.5 and 1.0 make the right half. Zones are tested on the
	 * down x, not the current x.
	 */
	public void setOnVolumeChangingListener(OnChangeListener l, float gestureStartValidX, float gestureEndValidX) {
		volumeStartValidX = gestureStartValidX;
		volumeEndValidX = gestureEndValidX;
		volumeSlideGesture = true;
		mOnVolumeChangingListener = l;
	}

	public void setOnScreenSizeChangedListener(OnScreenSizeChangedListener l) {
		mOnScreenSizeChangedListener = l;
	}

	public void setOnTotalBufferingListener(IVideoView.OnBufferingUpdateListener l) {
		// Kept and passed to the video view directly, replacing whatever buffering-update listener
		// the view had.
		mOnBufferListener = l;
		videoView.setOnBufferingUpdateListener(l);
	}

	public void setOnBufferListener(OnBufferListener l) {
		mBufferListener = l;
	}

	public void setOnDoubleClickListener(OnDoubleClickListener l) {
		mOnDoubleClickListener = l;
	}

	public void setOnPinchListener(OnPinchListener l) {
		mOnPinchListener = l;
	}
	
	/**
	 * onFinish(false) is sent when startPlayer replaces a video that had a non-zero position,
	 * onFinish(true) when the surface is destroyed.
	 */
	public interface OnFinishListener{
		void onFinish(boolean isFinish);
	}

	/**
	 * onChangeStart fires on the first step of a drag, onChanging with a 0 to 100 level for volume
	 * and brightness (a scaled increment for progress), and onChangeEnd after endGesture's delay.
	 */
	public interface OnChangeListener {
		void onChangeStart();

		void onChanging(int progress);

		void onChangeEnd();
	}

	public interface OnScreenSizeChangedListener {
		void onScreenSizeChanged(boolean isFullScreen);
	}

	/**
	 * isGesture separates touch slides (true) from control-panel drags (false) in each callback.
	 */
	public interface OnProgressChangeListener {
		void onChangeStart(boolean isGesture);

		void onChanging(boolean isGesture, int progress);

		void onChangeEnd(boolean isGesture);
	}

	public interface OnDoubleClickListener {
		void onDoubleClick();
	}

	public interface OnPinchListener {
		void onPinchIn();

		void onPinchOut();
	}

	private void monitorBatteryState() {
		if (batteryLevelRcvr == null) {
			batteryLevelRcvr = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// handleMessage is called directly rather than posted, so the panel update
					// runs synchronously inside onReceive.
					batteryLevel = intent.getIntExtra("level", 0);
					Message msg = Message.obtain();
					msg.what = UPDATE_BATTERY_LEVEL;
					handler.handleMessage(msg);
				}

			};
			IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			context.registerReceiver(batteryLevelRcvr, batteryLevelFilter);
		}
	}
	
	private void monitorPhoneState() {
		
		if(phoneStateRcvr==null){
			phoneStateRcvr = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					Loger.e(TAG, "onReceiver phone");
					// An outgoing call, or a phone state of ringing or off-hook, removes the
					// floating window through PlayerUtil; an idle state does nothing.
					if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
						PlayerUtil.removeFloatWindow(context);
					}else{
						TelephonyManager tm=(TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
						switch(tm.getCallState()){
							case TelephonyManager.CALL_STATE_RINGING:
								PlayerUtil.removeFloatWindow(context);
								break;
							case TelephonyManager.CALL_STATE_OFFHOOK:
								PlayerUtil.removeFloatWindow(context);
								break;
							case TelephonyManager.CALL_STATE_IDLE:
								break;
							}
					}
				}
			};
			IntentFilter phoneStateFilter=new IntentFilter();
			phoneStateFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
			phoneStateFilter.addAction("android.intent.action.PHONE_STATE");
			// The highest priority is requested for the phone-state filter; Android delivers
			// PHONE_STATE broadcasts only to apps holding READ_PHONE_STATE.
			phoneStateFilter.setPriority(Integer.MAX_VALUE);
			context.registerReceiver(phoneStateRcvr, phoneStateFilter);
		}
	}

	@Deprecated
	public static interface OnBufferringListener {//用于告知客户端当前缓冲进度
		void onBufferring(int percentage);
	}

	public static interface OnBufferingListener {//用于告知客户端当前缓冲进度
		void onBuffering(int percentage);
	}

	public static interface OnBufferListener {//用于告知客户端开始缓冲 及提示缓冲百分比
		void onStartBuffer();

		void onBufferUpdate(int percentage);

		void onEndBuffer();
	}

	private IVideoView.SurfaceHolderListener mSurfaceHolderListener = new IVideoView.SurfaceHolderListener() {

		// The surface can be destroyed while playing, so the position is saved here, only once
		// playback has started and the video has not completed.
		@Override
		public void surfaceDestroyed() {
			if (onFinishListener != null) {
				onFinishListener.onFinish(true);
			}
			if (mIsPlayOK && !videoView.isCompletion()) {
				PlayerUtil.saveBreakPoint(breakPointDao, videoId, videoPath, videoView.getCurrentPosition(), videoView.getDuration());
			}
		}

		@Override
		public void surfaceCreated() {

		}

		@Override
		public void surfaceChanged() {
		}
	};

	private IVideoView.OnPreparedListener mPreparedListener = new IVideoView.OnPreparedListener() {
		// invoke when media player is prepared
		@Override
		public void onPrepared(IVideoView mp) {
			// 手动恢复到上次播放位置
			breakPoint = PlayerUtil.findBreakPoint(breakPointDao, videoId);
			// Seeking happens before the client's onPrepared, so the client already sees the
			// restored position, and the loading view is hidden last.
			if (PlayerUtil.isSaveBreakPoint() && breakPoint != null) {
				mp.seekTo(breakPoint.getPos());
				Loger.d(TAG, "----------seekto : " + breakPoint.getPos());

			}
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			hideLoadingView();
		}
	};

	private IVideoView.OnCompletionListener mCompletionListener = new IVideoView.OnCompletionListener() {
		@Override
		public void onCompletion(IVideoView mp) {
			// 移除播放进度记录
			PlayerUtil.removeBreakPoint(breakPointDao, breakPoint);
			// Clearing the record means a finished video starts from the beginning next time;
			// breakPoint is the record looked up in onPrepared.
			breakPoint = null;
			hideController();

			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private IVideoView.OnErrorListener mErrorListener = new IVideoView.OnErrorListener() {
		@Override
		public boolean onError(IVideoView mp, int what, int extra) {
			// Saving is wrapped in try because the player is already in an error state and its
			// position calls may throw; the client's return value decides whether the error counts
			// as handled, false without a client.
			if (mIsPlayOK) {
				// 保存播放进度
				try {
					PlayerUtil.saveBreakPoint(breakPointDao, videoId, videoPath, mp.getCurrentPosition(), mp.getDuration());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (mOnErrorListener != null) {
				return mOnErrorListener.onError(mp, what, extra);
			}
			return false;
		}
	};

	private IVideoView.OnSeekCompleteListener mSeekCompleteListener = new IVideoView.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(IVideoView mp) {
			if (mOnSeekCompleteListener != null) {
				mOnSeekCompleteListener.onSeekComplete(mp);
			}
		}
	};

	private IVideoView.OnInfoListener mInfoListener = new IVideoView.OnInfoListener() {

		@Override
		public boolean onInfo(IVideoView mp, int what, int extra) {
			// 收到900或3时表示已开始播放
			if (what == 900 || what == 3) {
				mIsPlayOK = true;
			}

			// show buffering animation
			switch (what) {
			case 701:
				Loger.i(TAG, "start buffering");
				startBuffering();
				break;
			case 702:
				Loger.i(TAG, "end buffering");
				endBuffering();
				break;
			case 900:{//记录当前是否为硬解码
				if(videoView!=null){
					mIsHardWare = videoView.isHardware();
				}
				break;
			}
			default:
				break;
			}
			// Every info event is reported as handled.
			return true;
		}
	};
	
	/**
	 * Holds the player weakly, so the registration with the sensor service does not keep the view
	 * alive. It acts only after a manual toggle, while the requested orientation is fixed: once
	 * the device is physically turned to match, it requests SENSOR again and posts CLEAN_LOCK to
	 * clear fromUser 300 ms later.
	 */
	private static class PlayerSensorEventListener implements SensorEventListener {
		private WeakReference<ImgoPlayer> refPlayer;

		public PlayerSensorEventListener(ImgoPlayer player) {
			this.refPlayer = new WeakReference<ImgoPlayer>(player);
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			ImgoPlayer player = refPlayer.get();
			if (player == null || !(player.context instanceof Activity)) {
				return;
			}
			// x and y are the gravity components along the device axes in m/s²: x=1, y=9.5 passes
			// the first test (upright portrait), x=9, y=1 the second (landscape), and x=-9, y=1
			// the third, since y-x is 10.
			float x = event.values[SensorManager.DATA_X], y = event.values[SensorManager.DATA_Y];
			int orientation = ((Activity) player.context).getRequestedOrientation();
			if(player.fromUser&&(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
					orientation ==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
					orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)){
				if (y > 5.0f && y - x > 4.5f) {
					if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						((Activity) player.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						player.handler.sendEmptyMessageDelayed(CLEAN_LOCK, 300);
					}
				} else if (x > 5.0f && x - y > 4.5f) {
					if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
							orientation ==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
						((Activity) player.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

						player.handler.sendEmptyMessageDelayed(CLEAN_LOCK, 300);
					}
				} else if (x < -5.0f && y - x > 4.5f) {
					if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
							orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
						((Activity) player.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						player.handler.sendEmptyMessageDelayed(CLEAN_LOCK, 300);
					}
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	}

	// 监听系统自动旋转设置的变化
	public class RotationSettingChangeObserver extends ContentObserver {

		public RotationSettingChangeObserver(Handler handler) {
			super(handler);
		}

		/**
		 * Re-reads the system rotation lock whenever the auto-rotate setting changes. Unlocked
		 * with auto on, a portrait origin goes back to SENSOR and the sensor is registered;
		 * otherwise full screen is left through changeScreen when a panel is set, or
		 * screenOrientation is requested, and the sensor is unregistered.
		 */
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			systemRotationLock = PlayerScreenUtil.isSystemRotationLocked(context);
			fromUser = false;
			// 更新切换方式，如果锁定切换成竖屏状态
			if (autoFullScreen && !systemRotationLock) {
				if (originScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				registerSensor();
			} else {
				if (mControlPanel != null && isFullScreen) {
					// changeScreen takes its exit branch, which restores the saved size and margins
					// while portrait is requested.
					changeScreen(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				} else {
					((Activity) context).setRequestedOrientation(screenOrientation);
				}
				unRegisterSensor();
			}
		}
	}

	/**
	 * Blocks the back key and, through setLockScreen, the controller and gestures.
	 */
	private boolean screenLocked;

	/**
	 * 设置屏幕状态 isLocked 锁屏
	 * */
	@Override
	public void setLockScreen(boolean isLocked) {
		// The one-argument form locks rotation together with the screen.
		setLockScreen(isLocked, isLocked);
	}

	// 记录是否锁屏时锁定旋转
	private boolean rotationLocked;

	/**
	 * 锁屏后可以选择是否锁屏旋转 isLocked 锁屏 isRotation 锁屏旋转
	 */
	public void setLockScreen(boolean isLocked, boolean isRotation) {
		// Locking hides the controller and turns gestures off; unlocking shows it and turns
		// gestures back on, overriding any earlier setGestureEnable(false).
		screenLocked = isLocked;
		rotationLocked = isRotation;
		if(screenLocked){
			hideController();
			useGesture = false;
	    }else{
	    	showController();
	    	useGesture = true;
	    }
		// Locking rotation saves the requested orientation, stops the sensor and pins the
		// display's current rotation; ROTATION_180 has no case and leaves the request unchanged.
		// The rotationLocked flag also blocks onConfigurationChanged from changing the screen.
		if (rotationLocked) {
			//锁定旋转时注销传感器监听，避免转动设备时切换横竖屏
			unregisterRotationSensor();
			//记录锁屏前的preferd orientaiton
			currentScreenOrientation = ((Activity) context).getRequestedOrientation();
			
			int orientation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
		    switch (orientation) {
		    case Surface.ROTATION_0:
		    	((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		        break;
		    case Surface.ROTATION_90:
	    		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		        break;
		    case Surface.ROTATION_270:
		    	((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		        break;
		    }
		    
		} else {
			registerRotationSensor();
			// -2 means no orientation was saved by an earlier rotation lock, so nothing is
			// restored.
			if(currentScreenOrientation!=-2){
				//恢复锁屏前的preferd orientaiton
				((Activity) context).setRequestedOrientation(currentScreenOrientation);
			}
		}
	}

	/**
	 * ONLY used in activity's onPause
	 */
	@Deprecated
	public void onPause() {
		// Same condition as registration, so a listener registered by onResume or
		// registerRotationSensor is the one removed here.
		if (mSensorManager != null && autoFullScreen && !systemRotationLock) {
			mSensorManager.unregisterListener(pSensorListener);
		}
	}
	
	public void unregisterRotationSensor() {
		if (mSensorManager != null && autoFullScreen && !systemRotationLock) {
			mSensorManager.unregisterListener(pSensorListener);
		}
	}

	/**
	 * ONLY used in activity's onResume
	 */
	@Deprecated
	public void onResume() {
		// Clearing fromUser hands orientation back to automatic handling whenever the activity
		// resumes.
		fromUser = false;
		// 只有在自动切换打开且系统未锁定旋转时注册传感器监听
		if (autoFullScreen && !systemRotationLock) {
			mSensorManager.registerListener(pSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	public void registerRotationSensor() {
		if (autoFullScreen && !systemRotationLock) {
			mSensorManager.registerListener(pSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * It's strongly recommended to call this method in Activity's onDestroy method
	 */
	public void cleanUp() {
		// Unregisters both receivers and the settings observer, stops animations, then releases
		// the player and closes the DAO, swallowing any exception from those two. Receiver fields
		// are not cleared, so a second call would unregister them again, which Context rejects
		// with IllegalArgumentException; call it once.
		Loger.d(TAG, "cleanup");
		if (batteryLevelRcvr != null) {
			context.unregisterReceiver(batteryLevelRcvr);
		}
		if (phoneStateRcvr != null) {
			context.unregisterReceiver(phoneStateRcvr);
		}
		if (mLoadingView != null) {
			mLoadingView.clearAnimation();
		}
		if (mBufferingView != null) {
			mBufferingView.clearAnimation();
		}
		context.getContentResolver().unregisterContentObserver(observer);
		try {
			videoView.release();
			breakPointDao.close();
		} catch (Exception e) {
		}
	}

	@Override
	public void sendToDLNA() {

	}

	public void registerSensor() {
		// Unlike registerRotationSensor, this registers regardless of autoFullScreen and the
		// system lock.
		mSensorManager.registerListener(pSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

	}

	public void unRegisterSensor() {
		mSensorManager.unregisterListener(pSensorListener);

	}
	
	public void setImgoPlayerDebug(boolean enable){
		// Debug logging is switched both for the player library and for the current video view.
		Loger.setImgoPlayerLibDebug(enable);
		if(videoView!=null){
			videoView.setPlayerDebug(enable);
		}
	}
	
	/**
	 * 设置硬件解码
	 */
	public void setPlayerHardwareMode(boolean mode){
		if(videoView!=null){
			videoView.setPlayerHardwareMode(mode);
		}
	}

	/**
	 * 设置底层播放器日志的记录路径
	 */
	public void setPlayerLogRecordPath(String logPath){
		// Only the imgo back end creates the helper, so the path is ignored for the Arc and system
		// players.
		if(mImgoMediaPlayerHelp!=null ){
			mImgoMediaPlayerHelp.setLogRecordPath(logPath);
		}
	}

	public boolean isHardware(){
        // Updated only by the info listener when code 900 arrives, so it stays false before that.
        return mIsHardWare;
    }
	
	/**
	 * The handler holds the view weakly, so messages still queued after the view is collected do
	 * nothing. It is created with the no-argument Handler constructor during construction, so it
	 * runs on that thread's Looper.
	 */
	static class InternalHandler extends Handler {
		WeakReference<ImgoPlayer> wrObj;

		public InternalHandler(ImgoPlayer controller) {
			wrObj = new WeakReference<ImgoPlayer>(controller);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (wrObj != null && wrObj.get() != null) {
				final ImgoPlayer controller = wrObj.get();
				switch (msg.what) {
				case CLEAN_LOCK:
					controller.fromUser = false;
					break;

				case UPDATE_BATTERY_LEVEL:
					if(controller.mControlPanel != null) {
						controller.mControlPanel.updateBatteryLevel(controller.batteryLevel);
					}
					break;
				case DISMISS_BRIGHTNESS_LAYOUT:
					if (controller.mOnBrightnessChangingListener != null) {
						controller.mOnBrightnessChangingListener.onChangeEnd();

					}
					break;

				case DISMISS_VOLUME_LAYOUT:
					if (controller.mOnVolumeChangingListener != null) {
						controller.mOnVolumeChangingListener.onChangeEnd();

					}

					break;

				case DISMISS_PROGRESS_LAYOUT:
					if(controller.progressSlideGesture){
						if (controller.mOnVideoProgressChangeListener != null) {
							controller.mOnVideoProgressChangeListener.onChangeEnd();

						}

						// 播放进度变化动画关闭生命周期回调
						if (controller.mOnProgressChangeListener != null) {
							controller.mOnProgressChangeListener.onChangeEnd(true);

						}

					}
					break;
				case DISMISS_BUFFERING_LAYOUT:
					// The fade-in runs only if buffering is still on after the 500 ms delay; when
					// it ends, the view is made visible if buffering continues, otherwise it gets
					// a fade-out and stays INVISIBLE.
					if (controller.mBuffering) {
						Animation anim = AnimationUtils.loadAnimation(controller.context, android.R.anim.fade_in);
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								ImgoPlayer controller = wrObj.get();
								if (controller != null) {
									if (controller.mBuffering) {
										controller.mBufferingView.setVisibility(View.VISIBLE);
									} else {
										controller.mBufferingView.startAnimation(AnimationUtils.loadAnimation(controller.context, android.R.anim.fade_out));
									}
								}
							}
						});
						controller.mBufferingView.startAnimation(anim);
					}
					break;

				case TOGGLE_CONTROLLER_VISIBILITY:
					controller.toggleMediaControlsVisibility();
					break;
				// Each client listener receives the buffered percentage, read from the video view
				// separately for each; the message re-posts itself every 200 ms until mBuffering
				// is cleared.
				case GET_BUFFER_PERCENTAGE: {
					if(controller.mBuffering){
						if(controller.mOnBufferingListener!=null){
							controller.mOnBufferingListener.onBuffering(controller.videoView.getBufferedPercentage());
						}
						if(controller.mOnBufferringListener!=null){
							controller.mOnBufferringListener.onBufferring(controller.videoView.getBufferedPercentage());
						}
						if (controller.mBufferListener != null) {
							controller.mBufferListener.onBufferUpdate(controller.videoView.getBufferedPercentage());
						}
						controller.handler.sendEmptyMessageDelayed(GET_BUFFER_PERCENTAGE, 200);
					}
					break;
				}
				default:
					break;
				}
			}
		}
	}
}
