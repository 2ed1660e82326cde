/*
 * Builds a video player control overlay as a FrameLayout. It hosts a caller-supplied controls view
 * and an optional lock-screen view, and wires seek, play/pause, volume, full-screen, stretch and
 * DLNA widgets to an IVideoView and an IExtraFunction. Set the content view first, because the
 * id-based setters search it and it supplies the AudioManager, and call setFunction before any
 * widget is used. A private Handler drives two messages: REFRESH_PROGRESS redraws the time and
 * seek bar about once per second while playing, and FADE_OUT calls hide after a timeout.
 * Interactions go through sendShowMessage to restart that timer, and while the extra control
 * reports the screen locked, show and hide act on the lock-screen view alone.
 */
package com.rallerel.common.controller;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallerel.common.utils.Loger;
import com.rallerel.common.utils.PlayerAnimationUtil;
import com.rallerel.common.utils.PlayerUtil;

import java.lang.ref.WeakReference;

/**
 * 播放器公共控制面板
 */
public class SimplePlayerControlPanel extends FrameLayout implements IControlPanel {

	private static final String TAG = "SimplePlayerControlPanel";
	private Context mContext;
	private IVideoView mPlayerControl;// PlayerControl
	private IExtraFunction mExtraControl;
	/**
	 * Stream volume saved when the volume icon mutes, and restored on the next click of that icon.
	 */
	private int mVolume;// 音量
	/**
	 * Shared by touch-seeking, addProgress, setProgress and the handler: while true, setProgress
	 * returns 0 without touching the widgets and the refresh loop stops rescheduling itself.
	 */
	private boolean mDragging;// 标记用户在拖动进度条
	protected boolean isRight = true;
	/**
	 * Starts true, so show() does nothing until hide() has run once.
	 */
	private boolean controllerShowing = true;// 标记显示控制器面板
	private boolean useAnimation = true;// 控制面板显示、隐藏时是否使用动画
	/**
	 * Kept in step by both the volume icon toggle and the volume seek bar, where progress zero
	 * counts as off.
	 */
	private boolean isOpenVolume = true;// 标记声音已打开

	/**
	 * Static, so setControlPanelShowDefaultTimeout changes this auto-hide delay in milliseconds
	 * for every panel instance; show(), sendShowMessage() and the click handlers all read it.
	 */
	private static int defaultTimeout = 3000;		// 这个按钮隐藏时间

	private View mContentView;// 控制面板根视图

	private TextView tvName;// 视频名称
	private SeekBar sbProgress;// 进度条
	private TextView tvDuration;// 视频总时长
	private TextView tvCurrentPosition;// 当前播放到的时长
	private ImageView ivPlayPause;// 暂停/播放图标
	private ImageView ivVolumeIcon;// 声音图标
	private SeekBar sbVolume;// 声音进度条
	private View fullScreenView;// 全屏view
	private View stretchScreenView;// 拉伸/还原屏幕view
	private TextView tvBatteryLife;// 电池电量数字
	private View toDLNAView;// dlan链接点击view
	private AudioManager mAudioManager;

	/** 锁屏控制view */
	private View lockScreenContentView;
	/**
	 * Tracked apart from controllerShowing because in locked mode show and hide fade only this
	 * view.
	 */
	private boolean lockScreenViewShowing = true;// 锁屏控制view是否正在显示

	@Deprecated
	public interface OnVisabilityChangedListener {
		/**
		 * 控制面板显示、隐藏时候的监听
		 * 
		 * @param isShowing
		 *            true控制面板显示、false控制面板隐藏
		 */
		public void onVisabilityChanged(boolean isShowing);
	}

	public interface OnVisibilityChangedListener {
		/**
		 * 控制面板显示、隐藏时候的监听
		 * 
		 * @param isShowing
		 *            true控制面板显示、false控制面板隐藏
		 */
		public void onVisibilityChanged(boolean isShowing);
	}

	/**
	 * Both the deprecated and the current listener are notified, and only at the end of an
	 * animated show or hide.
	 */
	private OnVisabilityChangedListener mVisabilityChangedListener;
	private OnVisibilityChangedListener mVisibilityChangedListener;

	/** 设置ExtraControl全屏按钮监听 */
	public interface FullScreenIconClickedListener {
		/**
		 * ExtraControl全屏按钮监听
		 * 
		 * @param isFullScreen
		 *            true为全屏、false为非全屏
		 */
		public void onFullScreenIconClicked(boolean isFullScreen);
	}

	private FullScreenIconClickedListener mFullscreenIconClickedListener;

	/** 设置切换播放器按钮监听器 */
	public interface ChangePlayerViewClickedListener {
		public void onChangePlayerIconClicked(boolean isRight);
	}

	/** 设置改变暂停/播放按钮资源监听器 */
	public interface PlayPauseIconClickedListener {
		public void onPlayPauseIconClicked(boolean isPlaying);
	}

	private PlayPauseIconClickedListener mPlayPauseIconClickedListener;

	public interface PlayPauseIconClickingListener {
		public void onPlayPauseIconClicking(boolean isPlaying);
	}

	/**
	 * Told before a play/pause action so the icon can change at once; what its argument means
	 * depends on which preUpdatePausePlayIcon overload calls it.
	 */
	private PlayPauseIconClickingListener mPlayPauseIconClickingListener;

	/** 设置改变拉伸/还原屏幕按钮资源监听器 */
	public interface StretchScreenIconClickedListener {
		public void onStretchScreenIconClicked(boolean isStretched);
	}

	private StretchScreenIconClickedListener mStretchScreenIconClickedListener;

	/** 设置改变音量按钮资源监听器 */
	public interface VolumeIconClickedListener {
		public void onVolumeIconClicked(boolean isOpenVolume);
	}

	private VolumeIconClickedListener mVolumeIconClickedListener;

	/**
	 * 设置ExtraControl全屏按钮监听器
	 * 
	 * @param listener
	 */
	public void setFullScreenIconClickedListener(FullScreenIconClickedListener listener) {
		mFullscreenIconClickedListener = listener;
	}

	/**
	 * 设置改变暂停/播放按钮资源监听器
	 * 
	 * @param listener
	 */
	public void setPlayPauseIconClickedListener(PlayPauseIconClickedListener listener) {
		mPlayPauseIconClickedListener = listener;
	}

	/**
	 * @param listener
	 */
	public void setPlayPauseIconClickingListener(PlayPauseIconClickingListener listener) {
		mPlayPauseIconClickingListener = listener;
	}

	/**
	 * 设置改变拉伸/还原屏幕按钮资源监听器
	 * 
	 * @param listener
	 */
	public void setStretchScreenIconClickedListener(StretchScreenIconClickedListener listener) {
		mStretchScreenIconClickedListener = listener;
	}

	/**
	 * 设置改变音量按钮资源监听器
	 * 
	 * @param listener
	 */
	public void setVolumeIconClickedListener(VolumeIconClickedListener listener) {
		mVolumeIconClickedListener = listener;
	}

	/**
	 * MediaController构造
	 * 
	 * @param context
	 */
	public SimplePlayerControlPanel(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 
	 * @param context
	 * @param contentView
	 */
	public SimplePlayerControlPanel(Context context, View contentView) {
		super(context);
		mContext = context;
		setContentView(contentView);
	}

	/** 设置控制面板根视图 */
	public void setContentView(View contentView) {
		// Adds the controls as a child and gets the AudioManager from the application context; the
		// volume icon and volume seek bar depend on it, so this must run before they are bound.
		mContentView = contentView;
		addView(contentView);
		mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * 设置组件功能
	 */
	@Override
	public void setFunction(IVideoView playerControl, IExtraFunction extraControl) {
		mPlayerControl = playerControl;
		mExtraControl = extraControl;
		// Resets mDragging so a newly attached player starts with setProgress and the refresh loop
		// active.
		mDragging = false;
	}

	/**
	 * 设置基本组件功能
	 */
	public void setFunction(IVideoView playerControl) {
		mPlayerControl = playerControl;
		mDragging = false;
	}

	/**
	 * 根据传入的控件对象初始化基本组件功能
	 */
	public void setBaseFunctionView(TextView tv_name, SeekBar sb_progress, TextView tv_duration,
			TextView tv_current_position, ImageView iv_play_pause) {
		tvName = tv_name;
		sbProgress = sb_progress;
		tvDuration = tv_duration;
		tvCurrentPosition = tv_current_position;
		ivPlayPause = iv_play_pause;

		bindProgressSeekBar();
		bindPlayPauseImageView();
	}

	/**
	 * 根据传入的控件id初始化基本组件功能
	 */
	public void setBaseFunctionView(int tv_name, int sb_progress, int tv_duration, int tv_current_position,
			int iv_play_pause) {
		// Lookups run on mContentView, so setContentView must come first; an id that is not found
		// leaves the field null and the matching bind step skips it.
		tvName = (TextView) mContentView.findViewById(tv_name);
		sbProgress = (SeekBar) mContentView.findViewById(sb_progress);
		tvDuration = (TextView) mContentView.findViewById(tv_duration);
		tvCurrentPosition = (TextView) mContentView.findViewById(tv_current_position);
		ivPlayPause = (ImageView) mContentView.findViewById(iv_play_pause);

		bindProgressSeekBar();
		bindPlayPauseImageView();
	}

	/**
	 * 设置锁屏控制view
	 * 
	 * @param contentView
	 */
	public void setLockScreenView(View contentView) {
		lockScreenContentView = contentView;
		// -1, -1 are MATCH_PARENT for width and height. The view is detached from any previous
		// parent first, because a View can have only one parent and addView would otherwise throw.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
		ViewGroup viewParent = (ViewGroup) lockScreenContentView.getParent();
		if (viewParent != null) {
			viewParent.removeView(lockScreenContentView);
		}
		addView(lockScreenContentView, fl);
	}

	/**
	 * 绑定进度条
	 */
	private void bindProgressSeekBar() {
		if (sbProgress != null) {
			sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStartTrackingTouch(SeekBar bar) {
					// 用户滑动进度时不应该很快就隐藏按钮，
					// 应该在停止拖动很快之后，才能隐藏按钮。在这里应该显示按钮。
					sendShowMessage(60 * 60 * 1000);

					// sendShowMessage above queued a refresh and an hour-long (3,600,000 ms)
					// fade-out; removing REFRESH_PROGRESS right after cancels that queued refresh,
					// so the bar is not redrawn under the finger.
					mDragging = true;
					handler.removeMessages(REFRESH_PROGRESS);
					if (mOnVideoProgressChangeListener != null) {
						mOnVideoProgressChangeListener.onStartDrag();
					}
				}

				@Override
				public void onStopTrackingTouch(SeekBar bar) {
					mDragging = false;
					long duration = mPlayerControl.getDuration();
					long newposition = 0;
					// Maps bar units to milliseconds: progress 500 of max 1000 on a 120000 ms
					// video gives 60000. The arithmetic is long because duration is long.
					newposition = bar.getProgress() * duration / bar.getMax();
					// 拖动结束，直接设置播放点
					mPlayerControl.seekTo((int) newposition);
					setProgress();
					// With false the clicking listener receives the inverse of isPlaying();
					// updatePausePlayIcon then reports the real state after the seek.
					preUpdatePausePlayIcon(false);
					updatePausePlayIcon();
					// Restarts the normal auto-hide and, through sendShowMessage, the per-second
					// refresh loop that was stopped when dragging began.
					sendShowMessage(defaultTimeout);
					// 发送信息，刷新进度条
					handler.sendEmptyMessage(REFRESH_PROGRESS);

					if (mOnVideoProgressChangeListener != null) {
						mOnVideoProgressChangeListener.onStopDrag();
					}
				}

				@Override
				public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
					// Only touch-driven changes update the labels; programmatic setProgress calls
					// from refreshSeekBar arrive with fromuser false. Uses the same mapping as
					// onStopTrackingTouch but does not seek, so the seek happens only on release.
					if (fromuser) {// 用户拖动进度条拖动
						long duration = mPlayerControl.getDuration();
						// 拖动过程中时间跟着进度变动
						long newposition = progress * duration / seekbar.getMax();
						if (tvCurrentPosition != null) {
							tvCurrentPosition.setText(PlayerUtil.stringForTime((int) newposition));
						}
						// 拖动过程中总时间
						if (tvDuration != null) {
							tvDuration.setText(PlayerUtil.stringForTime((int) duration));
						}

						if (mOnVideoProgressChangeListener != null) {
							mOnVideoProgressChangeListener.onDragging(progress);
						}
					}
				}
			});
		}
	}

	/**
	 * Base click behaviour restarts the auto-hide countdown; each bound widget subclasses it and
	 * calls super.onClick after its own action, so any tap keeps the panel up for defaultTimeout.
	 */
	public class MOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			sendShowMessage(defaultTimeout);
		}
	}

	/**
	 * 绑定制暂停/播放
	 */
	private void bindPlayPauseImageView() {
		if (ivPlayPause != null) {
			ivPlayPause.setOnClickListener(new MOnClickListener() {
				@Override
				public void onClick(View v) {
					// 当前是播放 点了就变成暂停
					doPausePlay();
					super.onClick(v);
				}
			});
		}
	}

	/**
	 * 初始化直播转点播的控件
	 * 
	 * @param dlnaView
	 */
	public void setDLNAView(View dlnaView) {
		toDLNAView = dlnaView;
		bindDLNA();
	}

	/**
	 * 根据传入的控件id，初始化直播转点播的控件
	 */
	public void setDLNAView(int resid) {
		toDLNAView = mContentView.findViewById(resid);
		bindDLNA();
	}

	/**
	 * 绑定直播转点播
	 */
	private void bindDLNA() {
		if (toDLNAView != null) {
			toDLNAView.setOnClickListener(new MOnClickListener() {
				@Override
				public void onClick(View v) {
					// Relies on mExtraControl, which only the two-argument setFunction sets.
					mExtraControl.sendToDLNA();
					super.onClick(v);
				}
			});
		}
	}

	/**
	 * 设置电池电量的textview控件
	 */
	public void setBatteryLifeTextView(TextView batterylifevView) {
		tvBatteryLife = batterylifevView;
	}

	/**
	 * 设置电池电量的textview控件
	 */
	public void setBatteryLifeTextView(int resid) {
		tvBatteryLife = (TextView) mContentView.findViewById(resid);
	}

	/**
	 * 设置声音图标控件
	 */
	public void setVolumeIcon(ImageView iv) {
		ivVolumeIcon = iv;
		bindVolumeIcon();
	}

	/**
	 * 设置声音图标控件
	 */
	public void setVolumeIcon(int resid) {
		ivVolumeIcon = (ImageView) mContentView.findViewById(resid);
		bindVolumeIcon();
	}

	/**
	 * 绑定声音
	 */
	private void bindVolumeIcon() {
		if (ivVolumeIcon != null) {
			ivVolumeIcon.setOnClickListener(new MOnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener receives the state before the toggle, so true means this click
					// is muting.
					if (mVolumeIconClickedListener != null) {
						mVolumeIconClickedListener.onVolumeIconClicked(isOpenVolume);
					}
					if (isOpenVolume) {
						// Remembers the level so the next click can restore it; unmuting shows the
						// system volume UI, muting does not.
						mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
						isOpenVolume = false;
					} else {
						mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, AudioManager.FLAG_SHOW_UI);
						isOpenVolume = true;
					}
					super.onClick(v);
				}
			});
		}
	}

	/**
	 * 设置声音进度条控件
	 */
	public void setVolumeSeekBar(SeekBar sb) {
		sbVolume = sb;
		bindVolumeSeekBar();
	}

	/**
	 * 设置声音进度条控件
	 */
	public void setVolumeSeekBar(int resid) {
		sbVolume = (SeekBar) mContentView.findViewById(resid);
		bindVolumeSeekBar();
	}

	/**
	 * 绑定声音进度条
	 */
	private void bindVolumeSeekBar() {
		if (sbVolume != null) {
			// Bar units equal stream volume steps, so progress can be passed straight to
			// setStreamVolume.
			sbVolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			// 滑动声音进度条时直接设置音量
			sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar bar) {
					sendShowMessage(defaultTimeout);
				}

				@Override
				public void onStartTrackingTouch(SeekBar bar) {
					sendShowMessage(60 * 60 * 1000);
				}

				@Override
				public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
					// Runs for programmatic changes too (the initial sync below and every
					// setProgress() refresh), so each changed value is written back to the stream.
					// isOpenVolume and the listener change only on a transition to or from zero.
					bar.setProgress(progress);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
					if (progress != 0 && !isOpenVolume) {
						isOpenVolume = true;
						if (mVolumeIconClickedListener != null) {
							mVolumeIconClickedListener.onVolumeIconClicked(isOpenVolume);
						}
					} else if (progress == 0 && isOpenVolume) {
						isOpenVolume = false;
						if (mVolumeIconClickedListener != null) {
							mVolumeIconClickedListener.onVolumeIconClicked(isOpenVolume);
						}
					}
				}
			});
			// The listener is attached before this sync, so if the current volume differs from the
			// bar's progress the listener above runs once.
			sbVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	/**
	 * 根据传入的控件初始化全屏功能
	 */
	public void setFullScreenView(View fullScreendView) {
		fullScreenView = fullScreendView;
		bindFullScreenView();
	}

	/**
	 * 根据传入的控件id初始化全屏功能
	 */
	public void setFullScreenView(int resid) {
		fullScreenView = mContentView.findViewById(resid);
		bindFullScreenView();
	}

	/**
	 * 绑定全屏事件
	 */
	private void bindFullScreenView() {
		if (fullScreenView != null) {
			fullScreenView.setOnClickListener(new MOnClickListener() {

				@Override
				public void onClick(View v) {
					// The panel only forwards the request; the result comes back through
					// onFullScreenIconClicked.
					mExtraControl.setFullScreen();// 设置全屏
					super.onClick(v);
				}
			});
		}
	}

	/**
	 * 根据传入的控件初始化拉伸屏幕功能
	 */
	public void setStretchScreenView(View stretchScreenView) {
		this.stretchScreenView = stretchScreenView;
		bindStretchScreenView();
	}

	/**
	 * 根据传入的控件id初始化拉伸屏幕功能
	 */
	public void setStretchScreenView(int resid) {
		stretchScreenView = mContentView.findViewById(resid);
		bindStretchScreenView();
	}

	/**
	 * 绑定拉伸屏幕事件
	 */
	private void bindStretchScreenView() {
		if (stretchScreenView != null) {
			stretchScreenView.setOnClickListener(new MOnClickListener() {
				@Override
				public void onClick(View v) {
					// 用户点击了拉伸屏幕按钮后，外部以自己的需求去拉伸、还原屏幕
					if (mStretchScreenIconClickedListener != null) {
						// Always passes false; the listener decides how to stretch or restore the
						// screen.
						mStretchScreenIconClickedListener.onStretchScreenIconClicked(false);
					}
					super.onClick(v);
				}
			});
		}
	}

	/**
	 * 视频进度条变动的监听
	 */
	private OnVideoProgressChangeListener mOnVideoProgressChangeListener;

	@Override
	public void setOnVideoProgressChangeListener(OnVideoProgressChangeListener l) {
		mOnVideoProgressChangeListener = l;
	}

	/**
	 * 设置控制面板显示、隐藏时候的监听
	 */
	@Deprecated
	public void setOnVisabilityChangedListener(OnVisabilityChangedListener l) {
		mVisabilityChangedListener = l;
	}

	/**
	 * 设置控制面板显示、隐藏时候的监听
	 */
	public void setOnVisibilityChangedListener(OnVisibilityChangedListener l) {
		mVisibilityChangedListener = l;
	}

	/**
	 * 设置局部全屏时候的回调
	 */
	@Override
	public void onFullScreenIconClicked(boolean isFullScreen) {
		if (mFullscreenIconClickedListener != null) {
			mFullscreenIconClickedListener.onFullScreenIconClicked(isFullScreen);
		}
	}

	/**
	 * 更新电池电量信息
	 */
	@Override
	public void updateBatteryLevel(int level) {
		if (tvBatteryLife != null) {
			// The level is shown as given, so 80 becomes "80%".
			tvBatteryLife.setText(level + "%");
		}
	}

	/**
	 * 是否开启隐藏控制面板的时候使用动画
	 * 
	 * @param enable
	 */
	public void enableAnimation(boolean enable) {
		useAnimation = enable;
	}

	/**
	 * 控制面板显示
	 */
	@Override
	public void show() {
		show(defaultTimeout);// 控制面板显示，显示三秒钟
	}

	public void setControlPanelShowDefaultTimeout(int time) {
		defaultTimeout = time;
	}

	/**
	 * 按某个时间显示控制面板
	 * 
	 * @param timeout
	 */
	public void show(final int timeout) {
		// 锁屏时只显示锁屏控制view
		if (mExtraControl != null && mExtraControl.isScreenLocked() && lockScreenContentView != null) {
			// Locked: only the lock-screen view fades in over 200 ms, and the auto-hide timer
			// starts when that fade ends; the controls view stays hidden.
			if (!lockScreenViewShowing) {
				lockScreenContentView.startAnimation(PlayerAnimationUtil.getAlphaAnimation(0f, 1f, 200,
						new PlayerAnimationUtil.BaseAnimCallBack() {
							@Override
							public void animationEnd() {
								super.animationEnd();
								lockScreenContentView.setVisibility(View.VISIBLE);
								sendShowMessage(timeout);
							}
						}));
				lockScreenViewShowing = true;
			}
		} else {
			// Does nothing if already showing, so it neither refreshes nor restarts the timer;
			// callers that need a reset use sendShowMessage.
			if (!controllerShowing) {
				// Widgets are refreshed before they appear, so stale time and icon state are not
				// visible during the fade.
				setProgress();
				preUpdatePausePlayIcon(false);
				updatePausePlayIcon();
				if (useAnimation) {
					mContentView.startAnimation(PlayerAnimationUtil.getAlphaAnimation(0f, 1f, 200,
							new PlayerAnimationUtil.BaseAnimCallBack() {
								@Override
								public void animationEnd() {
									super.animationEnd();
									mContentView.setVisibility(View.VISIBLE);
									sendShowMessage(timeout);

									if (mVisabilityChangedListener != null) {
										// controllerShowing is set true synchronously below, so
										// listeners receive true by the time the fade ends.
										mVisabilityChangedListener.onVisabilityChanged(controllerShowing);
									}
									if (mVisibilityChangedListener != null) {
										mVisibilityChangedListener.onVisibilityChanged(controllerShowing);
									}
								}
							}));

					if (lockScreenContentView != null) {
						lockScreenContentView.startAnimation(PlayerAnimationUtil.getAlphaAnimation(0f, 1f, 200,
								new PlayerAnimationUtil.BaseAnimCallBack() {
									@Override
									public void animationEnd() {
										super.animationEnd();
										lockScreenContentView.setVisibility(View.VISIBLE);
									}
								}));
					}
				} else {
					// On this path without animation the visibility listeners are not called.
					mContentView.setVisibility(View.VISIBLE);
					if (lockScreenContentView != null) {
						lockScreenContentView.setVisibility(View.VISIBLE);
					}
					sendShowMessage(timeout);
				}
				// Flags flip at once, not at animation end, so a second show() during the fade is
				// ignored.
				controllerShowing = true;
				lockScreenViewShowing = true;
			}
		}
	}

	/**
	 * 隐藏控制面板
	 */
	@Override
	public void hide() {
		if (mExtraControl != null && mExtraControl.isScreenLocked() && lockScreenContentView != null) {
			// 锁屏时先校正控制面板(mContentView)的显示状态，再隐藏锁屏控制view
			if (mContentView.getVisibility() == View.VISIBLE) {
				mContentView.setVisibility(View.INVISIBLE);
				controllerShowing = false;
			} else {
				if (lockScreenViewShowing) {
					lockScreenContentView.startAnimation(PlayerAnimationUtil.getAlphaAnimation(1f, 0f, 200,
							new PlayerAnimationUtil.BaseAnimCallBack() {
								@Override
								public void animationEnd() {
									super.animationEnd();
									lockScreenContentView.setVisibility(View.INVISIBLE);
									// 去掉隐藏的REFRESH_PROGRESS消息
									handler.removeMessages(REFRESH_PROGRESS);
								}
							}));
					lockScreenViewShowing = false;
				}
			}
		} else {
			// Mirrors show(): the flags clear immediately, and pending REFRESH_PROGRESS messages
			// are removed once the controls are invisible, so no queued redraw runs on a hidden
			// panel.
			if (controllerShowing) {
				if (useAnimation) {
					mContentView.startAnimation(PlayerAnimationUtil.getAlphaAnimation(1f, 0f, 200,
							new PlayerAnimationUtil.BaseAnimCallBack() {
								@Override
								public void animationEnd() {
									super.animationEnd();
									mContentView.setVisibility(View.INVISIBLE);
									// 去掉隐藏的REFRESH_PROGRESS消息
									handler.removeMessages(REFRESH_PROGRESS);

									if (mVisabilityChangedListener != null) {
										mVisabilityChangedListener.onVisabilityChanged(controllerShowing);
									}
									if (mVisibilityChangedListener != null) {
										mVisibilityChangedListener.onVisibilityChanged(controllerShowing);
									}
								}
							}));

					if (lockScreenContentView != null) {
						lockScreenContentView.startAnimation(PlayerAnimationUtil.getAlphaAnimation(1f, 0f, 200,
								new PlayerAnimationUtil.BaseAnimCallBack() {
									@Override
									public void animationEnd() {
										super.animationEnd();
										lockScreenContentView.setVisibility(View.INVISIBLE);
									}
								}));
					}
				} else {
					mContentView.setVisibility(View.INVISIBLE);
					if (lockScreenContentView != null) {
						lockScreenContentView.setVisibility(View.INVISIBLE);
					}
					handler.removeMessages(REFRESH_PROGRESS);
				}
				controllerShowing = false;
				lockScreenViewShowing = false;
			}
		}
	}

	/**
	 * 控制面板是否显示
	 */
	@Override
	public boolean isShowing() {
		return controllerShowing;
	}

	/**
	 * 发送信息显示控制面板
	 */
	public void sendShowMessage(int timeout) {
		Loger.d(TAG, "send show message");
		// Removing before sending leaves exactly one fresh REFRESH_PROGRESS, which forces an
		// immediate redraw and restarts the self-rescheduling loop in the handler.
		handler.removeMessages(REFRESH_PROGRESS);
		handler.sendEmptyMessage(REFRESH_PROGRESS);

		Message msg = handler.obtainMessage(FADE_OUT);
		// A timeout of 0 schedules no fade-out and leaves any pending FADE_OUT in place. Otherwise
		// the pending one is replaced, so repeated calls push the hide back instead of stacking.
		if (timeout != 0) {
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(msg, timeout);// 设置timeout秒后发FADE_OUT的信息
		}
	}

	/**
	 * 发送信息显示控制面板
	 */
	@Override
	public void sendShowMessage() {
		sendShowMessage(defaultTimeout);
	}

	/**
	 * 更新暂停/播放 图标显示
	 */
	private void updatePausePlayIcon() {
		// Reports the player's state after an action, for the final icon.
		if (ivPlayPause != null && mPlayPauseIconClickedListener != null) {
			mPlayPauseIconClickedListener.onPlayPauseIconClicked(mPlayerControl.isPlaying());
		}
	}

	/**
	 * 主要作用：当播放按钮刚被点击就会修改按钮状态，而不是要等到播放器改变状态后才对播放按钮进行修改
	 */
	private void preUpdatePausePlayIcon() {
		// Reports the state before the action, so the icon can change before the player does.
		if (ivPlayPause != null && mPlayPauseIconClickingListener != null) {
			mPlayPauseIconClickingListener.onPlayPauseIconClicking(mPlayerControl.isPlaying());
		}
	}

	private void preUpdatePausePlayIcon(boolean showDoSomething) {
		if (ivPlayPause != null && mPlayPauseIconClickingListener != null) {
			// true passes isPlaying() as is; false passes its inverse.
			mPlayPauseIconClickingListener.onPlayPauseIconClicking(showDoSomething ? mPlayerControl.isPlaying()
					: !mPlayerControl.isPlaying());
		}
	}

	/**
	 * 更新后台暂停/播放
	 */
	private void doPausePlay() {
		// Order matters: the pre-update sees the old state, the player toggles, then the
		// post-update sees the new one.
		preUpdatePausePlayIcon();
		if (mPlayerControl.isPlaying()) {
			mPlayerControl.pause();
		} else {
			mPlayerControl.start();
		}
		updatePausePlayIcon();
	}

	/**
	 * 更新进度条进度
	 */
	private int setProgress() {
		int position;
		// While dragging, the widgets show what the user is choosing, so nothing is redrawn and 0
		// is returned.
		if (mDragging) {
			position = 0;
		} else {
			// 关联声音进度条
			if (sbVolume != null) {
				// The volume bar is resynced on every refresh; when the value changed, its
				// listener writes the stream volume back.
				sbVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			}

			// 设置进度进度条进度
			refreshSeekBar();

			// The returned position lets the handler align the next refresh to the next whole
			// second.
			position = mPlayerControl.getCurrentPosition();
			int duration = mPlayerControl.getDuration();
			// 当前播放进度时间
			if (tvCurrentPosition != null) {
				tvCurrentPosition.setText(PlayerUtil.stringForTime(position));
			}
			// 总时间
			if (tvDuration != null) {
				tvDuration.setText(PlayerUtil.stringForTime(duration));
			}
		}
		return position;
	}

	private void refreshSeekBar() {
		int position = mPlayerControl.getCurrentPosition();
		int duration = mPlayerControl.getDuration();

		// 设置进度进度条进度
		if (sbProgress != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = (long) sbProgress.getMax() * position / duration;
				sbProgress.setProgress((int) pos);
			}
			int percent = mPlayerControl.getTotalBuffering();
			// getTotalBuffering is treated as a percentage: 40 with max 1000 gives secondary
			// progress 400.
			sbProgress.setSecondaryProgress(Long.valueOf((long) percent * sbProgress.getMax() / 100L).intValue());
		}
	}

	@Override
	public void addProgress(float percent, boolean increase) {
		// Syncs from the player only at the start of a gesture; while mDragging is set, steps add
		// up on the bar's own progress.
		if (!mDragging) {
			refreshSeekBar();
		}
		// Passing increase true keeps mDragging set through the gesture, so setProgress and the
		// refresh loop leave the bar alone; false ends it. No seek is made here.
		this.mDragging = increase;
		int newProgress = 0;
		if (sbProgress != null) {
			// percent is a fraction of the bar: progress 250, max 1000 and percent 0.1 give 350,
			// which on a 120000 ms video shows 42000 ms. A negative result becomes 1, and the
			// shown time is capped at duration.
			newProgress = sbProgress.getProgress() + (int) (sbProgress.getMax() * percent);

			if (newProgress < 0) {
				newProgress = 1;
			}
			sbProgress.setProgress(newProgress);
			// 调快退声音时，直接设定当前的进度
			long duration = mPlayerControl.getDuration();
			long newposition = newProgress * duration / sbProgress.getMax();
			if (newposition > duration) {
				newposition = duration;
			}

			// 拖动过程中时间跟着进度变动
			if (tvCurrentPosition != null) {
				tvCurrentPosition.setText(PlayerUtil.stringForTime((int) newposition));
			}
		}
	}

	@Override
	public float getProgressPercent() {
		// Returns progress as a fraction of max, so 350 of 1000 gives 0.35; returns 0 when no bar
		// is bound.
		return sbProgress != null ? (float) Integer.valueOf(sbProgress.getProgress()).floatValue() / sbProgress.getMax()
				: 0;
	}

	/**
	 * 处理按键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Only the first key-down of these keys toggles, so holding the key or releasing it does
		// not toggle again.
		if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
			doPausePlay();// 暂停/播放
			sendShowMessage(defaultTimeout);
			return true;
		} else {
			// Stop, back, menu, rewind and fast-forward do not check the action, so both key-down
			// and key-up reach them. Stop only pauses and never starts.
			if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
				if (mPlayerControl.isPlaying()) {
					preUpdatePausePlayIcon();
					mPlayerControl.pause();// 暂停
					updatePausePlayIcon();
				}
				return true;
			} else {
				// Volume keys go to default dispatch without restarting the hide timer.
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					return super.dispatchKeyEvent(event);
				} else {
					if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
						hide();
						return true;
					} else {
						if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
							// Rewind steps back 5000 ms and calls show(), which does nothing if
							// the panel is already visible; fast-forward steps ahead 15000 ms and
							// restarts the timer instead.
							int pos = mPlayerControl.getCurrentPosition();
							pos -= 5000;// 后退5s
							mPlayerControl.seekTo(pos);
							setProgress();

							show(defaultTimeout);
							return true;
						} else {
							if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
								int pos = mPlayerControl.getCurrentPosition();
								pos += 15000;// 前进15s
								mPlayerControl.seekTo(pos);
								setProgress();

								sendShowMessage(defaultTimeout);
								return true;
							}
						}
					}
				}
			}
		}
		// Any other key keeps the panel up before normal dispatch.
		sendShowMessage(defaultTimeout);
		return super.dispatchKeyEvent(event);
	}

	private static final int REFRESH_PROGRESS = 2;
	protected static final int FADE_OUT = 1;

	private static class InternalHandler extends Handler {
		/**
		 * A weak reference, so queued delayed messages do not keep the panel alive; messages that
		 * arrive after it is collected are dropped.
		 */
		WeakReference<SimplePlayerControlPanel> wrObj;

		public InternalHandler(SimplePlayerControlPanel controller) {
			wrObj = new WeakReference<SimplePlayerControlPanel>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (wrObj != null && wrObj.get() != null) {
				switch (msg.what) {
				case FADE_OUT:
					wrObj.get().hide();// 隐藏
					break;
				case REFRESH_PROGRESS:
					// setProgress runs even when the panel is hidden; the loop keeps rescheduling
					// only while not dragging, showing and playing.
					int pos = wrObj.get().setProgress();// 设置进度条进度
					if (!wrObj.get().mDragging && wrObj.get().controllerShowing
							&& wrObj.get().mPlayerControl.isPlaying()) {
						msg = obtainMessage(REFRESH_PROGRESS);
						// Aligns redraws to whole seconds: at 12345 ms the delay is 655 ms, so the
						// next redraw lands near 13000.
						sendMessageDelayed(msg, 1000 - (pos % 1000));
					}
					break;
				}
			}
		}
	}

	/** 主线Handler，用于更新信息，显示/隐藏面板等 */
	private InternalHandler handler = new InternalHandler(this);

	@Override
	public void setVideoName(String name) {
		try {
			// Ignored if either the name or the name view is null.
			if (name != null && tvName != null) {
				tvName.setText(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
