/*
 * Plays one live channel and shows its program schedule by day. onCreate loads the player
 * libraries and sets the decoding mode, then starts a chain of asynchronous SDK calls:
 * getContentDetail parses the title, doAuth receives the reply that is used as the stream path,
 * and playVideo hands both to the player, whose prepared listener starts playback. initPlayer
 * attaches portrait and fullscreen control panels plus overlays for buffering, loading, gestures,
 * screen lock, definition choice and seek progress, and swaps them when the screen size changes.
 * Four day tabs fetch schedule lists through getJson, and all days are shown through one shared
 * adapter.
 */
package com.rallerel.imgo.cmyys.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cmcc.cmvsdk.main.LogUtil;
import com.cmcc.cmvsdk.main.MvSdkJar;
import com.rallerel.common.controller.IVideoView;
import com.rallerel.common.controller.SimplePlayerControlPanel;
import com.rallerel.common.utils.ImgoPlayerLoader;
import com.rallerel.common.utils.PlayerUtil;
import com.rallerel.common.widget.ImgoPlayer;
import com.rallerel.imgo.cmyys.constants.Constants;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.adapter.Zhiboadpter;
import com.rallerel.imgo.cmyys.service.CommonService;
import com.rallerel.imgo.cmyys.util.AnimationUtil;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.util.ScreenUtil;
import com.rallerel.imgo.cmyys.vo.DataHandler;
import com.rallerel.imgo.cmyys.vo.DataHandlerLiving;
import com.rallerel.imgo.cmyys.vo.LivingList;
import com.rallerel.imgo.cmyys.vo.VideoDetailData;
import com.rallerel.imgo.cmyys.widget.VolumeGestureProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

/**
 * The activity is its own click listener only for the four day tabs; every other view gets its own
 * anonymous listener.
 */
public class ZhiboVideoPlayActivity extends Activity implements View.OnClickListener {
	// 网络加载部分
	private Zhiboadpter zhiboadapter;
	/**
	 * Found in onCreate before initPlayer runs; every init method adds views or listeners to it,
	 * so those methods must run after this assignment.
	 */
	private ImgoPlayer player;
	private RelativeLayout rlPlayerContainer;
	private ScrollView svBottomView;
	private SimplePlayerControlPanel simpleControlPanel;
	/**
	 * Swapped in for simpleControlPanel by the screen-size listener; the lock-screen view is
	 * attached only to this panel, so locking is offered only in fullscreen.
	 */
	private SimplePlayerControlPanel fullscreenControlPanel;
	private SimplePlayerControlPanel nextControlPanel;
	/**
	 * Flipped by the lock icon and pushed to the player on each tap; it starts false.
	 */
	protected boolean screenLocked;
	private TextView tvLoadingText;
	private ImageView ivLoadingLogo;
	private LinearLayout llChangeDefinitionLayout;
	/**
	 * Overlay that holds the definition list. It stays non-clickable except while the list is
	 * shown, so taps otherwise reach the player beneath it.
	 */
	private View definitionContainer;
	public static final String INTENT_EXTRAL_CONTENT_ID = "contentId";
	public static final String INTENT_EXTRAL_NODE_ID = "nodeId";
	// 播放路径
	private ImageView ivPlayerPauseNormal, ivPlayPause, ivGestureGuideIcon, ivBack;
	private TextView tvDefinition;
	/**
	 * Set on ACTION_DOWN of either pause icon and on a double tap. The pause listener reads it to
	 * tell a user pause from any other pause, then clears it.
	 */
	private boolean playPauseFromUser, playingState;
	// 进度条显示UI
	private TextView tvProgressDuration, tvProgressCurrentPosition;
	/**
	 * progressView is attached to the player only during a gesture seek; loadingView is registered
	 * as the player's preparing view.
	 */
	private View progressView, loadingView;
	// vip的控件
	protected Button btnVip, btnPay;
	protected RelativeLayout rlVipLayout;
	protected TextView tvVipDesc, btnLogin;

	private TextView today, yesterday, the_day, tomorrow, gvTextView;
	private ListView gvContainers;
	/**
	 * The selected day tab gets drawableqianhuise and the unselected tabs get drawablewhite (see
	 * onClick).
	 */
	private Drawable drawableqianhuise, drawablewhite;// 字体背景

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout that contains ImgoPlayer is inflated and before any player call.
		ImgoPlayerLoader.loadLibsDir(this);// 加载播放器库
		setContentView(R.layout.zhiboplayvideo);
		drawableqianhuise = getResources().getDrawable(R.drawable.column_left_right);
		drawablewhite = getResources().getDrawable(R.drawable.column_buttom);
		// playVideo dereferences player, which is assigned further down, so this ordering depends
		// on the SDK reply not arriving before onCreate has finished initPlayer.
		getContentDetail(true);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		svBottomView = (ScrollView) this.findViewById(R.id.svBottomView);
		player = (ImgoPlayer) this.findViewById(R.id.player);

		// Only a stored value of 1 selects software decoding; the default 0 and any other value
		// select hardware decoding.
		if (PreferencesUtil.getInt("play_encode_mode", 0) == 1) {// 软件解码模式
			player.setPlayerHardwareMode(false);
		} else {// 硬件解码模式
			player.setPlayerHardwareMode(true);
		}
		player.setImgoPlayerDebug(Constants.DEBUG_MODE);// 播放器调试开关
		initPlayer();
		getTextView();
		getFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 统计时长
	}

	@Override
	public void onStop() {
		// Playback starts from the callback chain begun in onCreate, and onRestart begins that
		// chain again after this release.
		player.release();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getContentDetail(true);
	}

	/**
	 * Logs an IOException from close instead of throwing, so bitmap decoding in addLoadingView
	 * carries on. The stream must not be null.
	 */
	private void closeStream(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
			Log.e("ZhiguanZhibo", "close stream: " + e.getMessage());
		}
	}

	/**
	 * 播放
	 * 
	 * @param title
	 *            播放名称
	 * @param playFirstTime
	 *            是否首次播放
	 * @param videoPath
	 *            播放地址
	 * @param contentId
	 *            内容ID
	 */

	private void playVideo(String title, boolean playFirstTime, String videoPath, String contentId, boolean isVersionUpdated, boolean isLocal) {
		// isVersionUpdated and isLocal are not read here. The timeouts are set before each start,
		// and the same path is passed as both path arguments of startPlayer.
		Log.d("ZhiguanZhibo", "222播放地址：" + videoPath);
		player.setTimeout(5000, 10000);
		CommonService.insertUserFromPlay(videoPath, ZhiboVideoPlayActivity.this);
		player.startPlayer(title, videoPath, videoPath, contentId, playFirstTime);
		Log.d("ZhiguanZhibo", "2222播放名称：" + title);
	}

	/**
	 * Reads the key from preferences on every call and requests details for the content and node
	 * IDs in Constants. The callback uses only the parsed name, which it forwards to doAuth. A
	 * parse failure or a null result, which fails when .name is read, ends in the catch, so
	 * nothing plays and only a log line remains.
	 */
	private void getContentDetail(final boolean playFirstTime) {
		String key = PreferencesUtil.getString("pre_key");
		Log.d("ZhiguanZhibo", "开始调用直播");

		MvSdkJar.getContentDetail(ZhiboVideoPlayActivity.this, Constants.ZhiboJiedianId, Constants.ZhiboContentId, "YOUR_APP_ID", "YOUR_APP_KEY", "com.rallerel.imgo.cmyys", key, new DataHandler(new DataHandler.CallBack() {
			@Override
			public void onCallBack(String json) {

				try {
					Log.d("ZhiguanZhibo", "取直播地址111：json" + json);
					final VideoDetailData videoDetailData = JSON.parseObject(json, VideoDetailData.class);// 解析JSON
					doAuth(videoDetailData.name, playFirstTime);
				} catch (Exception ex) {
					Log.e("ZhiguanZhibo", "取直播报错：json" + json + "错误信息：" + ex.getMessage());
				}
			}
		}));

	}

	/**
	 * The reply string itself is treated as the stream path and passed to playVideo without any
	 * parsing or checks. The name comes from getContentDetail's parsed details.
	 */
	private void doAuth(final String name, final boolean playFirstTime) {
		String key = PreferencesUtil.getString("pre_key");
		MvSdkJar.doAuth(ZhiboVideoPlayActivity.this, "YOUR_CP_ID", Constants.ZhiboJiedianId, "", Constants.ZhiboContentId, 4, "3", "YOUR_APP_ID", "YOUR_APP_KEY", "com.rallerel.imgo.cmyys", 1, key, "", "", new DataHandler(new DataHandler.CallBack() {// 包装回调函数

					@Override
					public void onCallBack(String json) {
						try {
							Log.d("ZhiguanZhibo", "直播播放地址：" + json);
							// With playFirstTime false the reply is only logged; every caller in
							// this class passes true.
							if (playFirstTime) {
								// 播放视频
								Log.d("ZhiguanZhibo", "名称：" + name);
								playVideo(name, true, json, Constants.ZhiboContentId, false, false);
							}
						} catch (Exception ex) {
							Log.e("ZhiguanZhibo", "取直播地址报错11111：json" + json + "错误信息：" + ex.getMessage());
						}
					}
				}));
	}

	/**
	 * 初始化播放器
	 */
	private void initPlayer() {
		rlPlayerContainer = (RelativeLayout) findViewById(R.id.rlPlayerContainer);// 播放器切换全屏时用
		// Integer arithmetic gives a 16:9 box from the current screen width; for example, a width
		// of 720 gives 720 * 9 / 16 = 405 px.
		rlPlayerContainer.getLayoutParams().height = ScreenUtil.getScreenWidth() * 9 / 16;// 设置播放器宽高为16:9
		PlayerUtil.setSaveBreakPoint(true);// 保存断点续播
		player.setAutoFullScreen(false);// 不自动切换全屏

		// Playback begins here once the player reports it is prepared; playVideo only calls
		// startPlayer.
		player.setOnPreparedListener(new IVideoView.OnPreparedListener() {
			@Override
			public void onPrepared(IVideoView mp) {
				LogUtil.i("playpath", "==onPrepared====");
				player.play();
			}
		});
		player.setOnCompletionListener(new IVideoView.OnCompletionListener() {
			@Override
			public void onCompletion(IVideoView mp) {
				LogUtil.i("playpath", "==onCompletion====");
			}
		});
		player.setOnSeekCompleteListener(new IVideoView.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(IVideoView mp) {
				LogUtil.i("playpath", "==setOnSeekCompleteListener====");
			}
		});
		player.setOnFinishListener(new ImgoPlayer.OnFinishListener() {
			@Override
			public void onFinish(boolean isSurfaceDestroyed) {
				LogUtil.i("playpath", "==onFinish====" + isSurfaceDestroyed);
			}
		});

		player.setOnErrorListener(new IVideoView.OnErrorListener() {
			@Override
			public boolean onError(IVideoView mp, int what, int extra) {

				LogUtil.i("playpath", "==onError====");
				// Every error is reported as handled after it is only logged; no retry or UI
				// change follows.
				return true;
			}
		});

		// The portrait panel is installed first; the screen-size listener swaps between the two
		// panels afterwards.
		initNormalController();// 初始化默认的竖屏播放控制条
		initFullscreenController();// 初始化全屏播放控制条
		player.setControlPanel(simpleControlPanel);// 设置竖屏播放界面控制条

		// Order matters: addLockScreenView needs fullscreenControlPanel from
		// initFullscreenController, and addLoadingView assigns ivGestureGuideIcon, which the
		// screen-size listener uses.
		addBufferingView();
		addLoadingView();
		initGestureView();
		addLockScreenView();
		addDefinitionView();
		initProgressChangeView();
		// For any pause, the play icon of whichever panel is active is shown. Only a user-started
		// pause also reveals the controller and clears the user flag.
		player.setOnPauseListener(new IVideoView.OnPauseListener() {
			@Override
			public void onPause() {
				LogUtil.i("playpath", "==onPause====");
				if (playPauseFromUser) {
					if (!player.isControllerShowing()) {
						player.showController();
					}
					playPauseFromUser = false;
					playingState = false;
				}
				if (player.isFullScreen()) {
					ivPlayPause.setImageResource(R.drawable.selector_fullscreen_player_play);
				} else {
					ivPlayerPauseNormal.setImageResource(R.drawable.selector_player_play);
				}

			}
		});
		player.setOnStartListener(new IVideoView.OnStartListener() {
			@Override
			public void onStart() {
			}
		});

		player.setOnBufferListener(new ImgoPlayer.OnBufferListener() {
			@Override
			public void onStartBuffer() {
			}

			@Override
			public void onEndBuffer() {
			}

			@Override
			public void onBufferUpdate(int percent) {
			}

		});

		// Only gesture-driven changes touch the overlay; seeks from the seek bar pass isGesture
		// false and are ignored.
		player.setOnProgressChangeListener(new ImgoPlayer.OnProgressChangeListener() {
			@Override
			public void onChanging(boolean isGesture, int position) {
				LogUtil.i("playpath", "===in onChanging==");
				if (isGesture) {
					// getProgressPercent is treated as a 0–1 fraction of the duration; for
					// example, 0.25 with a duration of 3600000 gives 900000, which is then
					// formatted by stringForTime.
					int currentPosition = (int) (player.getCurrentControlPanel().getProgressPercent() * player.getDuration());
					tvProgressCurrentPosition.setText(PlayerUtil.stringForTime(currentPosition));
				}
			}

			@Override
			public void onChangeStart(boolean isGesture) {
				LogUtil.i("playpath", "===in onChangeStart==");
				if (isGesture) {
					tvProgressDuration.setText(PlayerUtil.stringForTime(player.getDuration()));
					tvProgressCurrentPosition.setText(PlayerUtil.stringForTime(player.getCurrentPosition()));
					// The overlay is attached at gesture start and detached in onChangeEnd; the
					// controller is hidden so the two do not overlap.
					player.addCustomView(progressView);

					if (player.isControllerShowing()) {
						player.hideController();
					}
				}
			}

			@Override
			public void onChangeEnd(boolean isGesture) {
				// Removal is guarded by indexOfChild, so an end event without a matching gesture
				// start does not try to remove a view that is not attached.
				if (isGesture && progressView != null && player.indexOfChild(progressView) != -1) {
					player.removeView(progressView);
				}
			}
		});
		player.setOnScreenSizeChangedListener(new ImgoPlayer.OnScreenSizeChangedListener() {
			@Override
			public void onScreenSizeChanged(boolean isFullscreen) {
				LogUtil.i("playpath", "===in onScreenSizeChanged==");
				// In fullscreen the back arrow and the bottom schedule are hidden and the
				// container fills its parent; the portrait branch reverses each of these changes.
				if (isFullscreen) {
					player.setControlPanel(fullscreenControlPanel);
					ivBack.setVisibility(View.GONE);
					ivGestureGuideIcon.setVisibility(View.VISIBLE);
					svBottomView.setVisibility(View.GONE);
					rlPlayerContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				} else {
					player.setControlPanel(simpleControlPanel);
					ivBack.setVisibility(View.VISIBLE);
					ivGestureGuideIcon.setVisibility(View.GONE);
					svBottomView.setVisibility(View.VISIBLE);
					// Leaving fullscreen resets the definition picker to its closed state, so it
					// cannot remain open over the portrait panel.
					llChangeDefinitionLayout.setVisibility(View.INVISIBLE);// 隐藏切换播放清晰度控件
					definitionContainer.setClickable(false);
					// On leaving fullscreen the height is recomputed from
					// the screen's shorter side, the portrait width whether or not the rotation has
					// happened yet. A value of 1080 gives 1080 * 9 / 16 = 607 px.
					rlPlayerContainer.getLayoutParams().height = Math.min(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight()) * 9 / 16;
				}
			}
		});

	}

	/**
	 * 初始化默认竖屏控制条,通过设置控制条播放view为R.id.ivPlayerPauseNormal监听播放暂停变化，在回调里设置选中状态控制播放暂停
	 */
	private void initNormalController() {
		// Builds the portrait panel from its own inflated layout. The touch listener returns
		// false, so the panel's own handling of the same view still runs after the flag is set.
		View view = View.inflate(this, R.layout.player_normal_screen_controller, null);
		simpleControlPanel = new SimplePlayerControlPanel(this, view);
		ivPlayerPauseNormal = (ImageView) view.findViewById(R.id.ivPlayerPauseNormal);
		ivPlayerPauseNormal.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					LogUtil.d("player", "player pause clicked");
					playPauseFromUser = true;
				}
				return false;
			}
		});
		// The play/pause ID given here is the same view that carries the touch listener, so
		// playPauseFromUser is already true when the panel toggles playback.
		simpleControlPanel.setBaseFunctionView(R.id.tvTitle, R.id.sbProgressNormal, R.id.tvDurationNormal, R.id.tvCurrentPositionNormal, R.id.ivPlayerPauseNormal);
		simpleControlPanel.setFullScreenView(R.id.ivToFullScreen);// 切换全屏按钮
		// isPlaying true maps to the play icon and false maps to the pause icon.
		simpleControlPanel.setPlayPauseIconClickingListener(new SimplePlayerControlPanel.PlayPauseIconClickingListener() {
			@Override
			public void onPlayPauseIconClicking(boolean isPlaying) {
				if (isPlaying) {
					ivPlayerPauseNormal.setImageResource(R.drawable.selector_player_play);
				} else {
					ivPlayerPauseNormal.setImageResource(R.drawable.selector_player_pause);
				}
			}
		});

	}

	/**
	 * 初始化全屏控制条，通过设置控制条播放view为R.id.ivPlayPause监听播放暂停状态变化，在回调里设置选中状态控制播放暂停
	 */
	private void initFullscreenController() {
		// Mirrors initNormalController for the fullscreen layout, adding the definition picker,
		// next and back buttons.
		View view = View.inflate(this, R.layout.player_fullscreen_controller, null);
		fullscreenControlPanel = new SimplePlayerControlPanel(this, view);
		ivPlayPause = (ImageView) view.findViewById(R.id.ivPlayPause);
		tvDefinition = (TextView) view.findViewById(R.id.tvDefinition);
		// 显示清晰度选择动画
		view.findViewById(R.id.rlChangeDefinition).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens only when the list is not visible. It slides in from its own width to 0,
				// and visibility and container clickability are set only when the animation ends.
				// The controller is hidden at once.
				if (llChangeDefinitionLayout.getVisibility() != View.VISIBLE) {
					llChangeDefinitionLayout.startAnimation(AnimationUtil.getTranslateAnimation(llChangeDefinitionLayout.getWidth(), 0, 0, 0, new AnimationUtil.BaseAnimCallBack() {

						@Override
						public void animationEnd() {
							llChangeDefinitionLayout.setVisibility(View.VISIBLE);
							definitionContainer.setClickable(true);
						}
					}));
					player.hideController();
				}
			}
		});
		// playNext has an empty body in this class and is protected, so this button does nothing
		// unless a subclass overrides it.
		view.findViewById(R.id.ivPlayNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playNext();

			}
		});
		view.findViewById(R.id.ivFullscreenBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出全屏，相关处理在OnScreenSizeChangedListener回调中
				player.setFullScreen();
			}
		});
		// Same flag handling as the portrait icon; returning false lets the panel's click still
		// toggle playback.
		ivPlayPause.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					LogUtil.d("player", "player pause clicked");
					playPauseFromUser = true;
				}
				return false;
			}
		});

		// 设置播放进度条控制
		fullscreenControlPanel.setBaseFunctionView(R.id.tvFullscreenTitle, R.id.sbProgress, R.id.tvDurationNormal, R.id.tvCurrentPositionNormal, R.id.ivPlayPause);
		fullscreenControlPanel.setPlayPauseIconClickingListener(new SimplePlayerControlPanel.PlayPauseIconClickingListener() {
			@Override
			public void onPlayPauseIconClicking(boolean isPlaying) {
				if (isPlaying) {
					ivPlayPause.setImageResource(R.drawable.selector_fullscreen_player_play);
				} else {
					ivPlayPause.setImageResource(R.drawable.selector_fullscreen_player_pause);
				}
			}
		});
	}

	/**
	 * 添加缓冲效果
	 */
	private void addBufferingView() {
		// The text is the player_loading string followed by the percent; for example, 37 is shown
		// as that string plus "37%".
		View bufferringView = View.inflate(this, R.layout.player_bufferring_view, null);
		final TextView tvBufferringText = (TextView) bufferringView.findViewById(R.id.tvBufferringText);
		player.addBufferingView(bufferringView, new ImgoPlayer.OnBufferingListener() {
			@Override
			public void onBuffering(int percent) {
				tvBufferringText.setText(new StringBuilder(getString(R.string.player_loading)).append(percent).append("%"));
			}

		});
	}

	/**
	 * 添加loading效果
	 */
	@SuppressLint("NewApi")
	private void addLoadingView() {
		// The preparing view also holds the gesture guide icon and the VIP layout; the screen-size
		// listener toggles the guide icon's visibility.
		loadingView = View.inflate(this, R.layout.player_loading_view_new, null);
		tvLoadingText = (TextView) loadingView.findViewById(R.id.tvLoadingText);
		ivGestureGuideIcon = (ImageView) loadingView.findViewById(R.id.ivGestureGuideIcon);
		ivLoadingLogo = (ImageView) loadingView.findViewById(R.id.ivLoadingLogo);
		// Runs only above API 11; on older devices the icon keeps whatever its layout supplies.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inDither = false; // 不进行图片抖动处理
			option.inPurgeable = true;
			// 12 * 1024 = 12288 bytes of scratch space for the decoder.
			option.inTempStorage = new byte[12 * 1024];
			InputStream is = getResources().openRawResource(R.drawable.player_gesture_guide_icon);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, option);
			closeStream(is);
			ivGestureGuideIcon.setImageBitmap(bitmap);
		}

		rlVipLayout = (RelativeLayout) loadingView.findViewById(R.id.rlVipLayout);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			// The decoder rounds inSampleSize down to a power of two, so 3 behaves like 2. A
			// 1920×1080 source decodes to 960×540, which takes about 1036800 bytes in RGB_565 at 2
			// bytes per pixel.
			option.inSampleSize = 3;
			option.inDither = false; // 不进行图片抖动处理
			option.inPurgeable = true;
			option.inTempStorage = new byte[12 * 1024];
			InputStream is = getResources().openRawResource(R.drawable.adpay_play_bg);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, option);
			closeStream(is);
			// setBackground exists from API 16; older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				rlVipLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
			} else {
				rlVipLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
			}
		}
		btnVip = (Button) loadingView.findViewById(R.id.btnVip);
		btnPay = (Button) loadingView.findViewById(R.id.btnPayfor);
		btnLogin = (TextView) loadingView.findViewById(R.id.tvVipLogin);
		tvVipDesc = (TextView) loadingView.findViewById(R.id.tvVipDesc);
		player.addPreparingView(loadingView);
	}

	/**
	 * 初始化手势指引view，通过事件监听调节音量和亮度
	 */
	private void initGestureView() {
		// Volume and brightness share one overlay, progress bar and icon view; only the icon
		// resource set in onChangeStart differs.
		View gestureView = View.inflate(this, R.layout.player_gesture_view, null);
		final LinearLayout llVolumeGestureView = (LinearLayout) gestureView.findViewById(R.id.llVolumeGestureView);
		final ImageView ivGestureVolumeBrightnessIcon = (ImageView) gestureView.findViewById(R.id.ivGestureVolumeBrightnessIcon);
		final VolumeGestureProgressBar vpbVolumeProgress = (VolumeGestureProgressBar) gestureView.findViewById(R.id.vpbVolumeProgress);
		player.addGestureView(gestureView);
		player.setProgressSlideGesture(true);
		player.setOnVolumeChangingListener(new ImgoPlayer.OnChangeListener() {
			@Override
			public void onChanging(int percent) {
				// The percent is scaled to a fraction for the bar; for example, 40 gives 0.4.
				vpbVolumeProgress.setProgress(percent / 100f);
			}

			@Override
			public void onChangeStart() {
				ivGestureVolumeBrightnessIcon.setImageResource(R.drawable.player_gesture_volume_icon);
				// It fades in only from INVISIBLE and becomes VISIBLE when the animation ends;
				// onChangeEnd fades out only from VISIBLE.
				if (llVolumeGestureView.getVisibility() == View.INVISIBLE) {
					llVolumeGestureView.startAnimation(AnimationUtil.getAlphaAnimation(0f, 1f, new AnimationUtil.BaseAnimCallBack() {
						@Override
						public void animationEnd() {
							super.animationEnd();
							llVolumeGestureView.setVisibility(View.VISIBLE);
						}
					}));
				}
			}

			@Override
			public void onChangeEnd() {
				if (llVolumeGestureView.getVisibility() == View.VISIBLE) {
					llVolumeGestureView.startAnimation(AnimationUtil.getAlphaAnimation(1f, 0f, new AnimationUtil.BaseAnimCallBack() {
						@Override
						public void animationEnd() {
							super.animationEnd();
							llVolumeGestureView.setVisibility(View.INVISIBLE);
						}
					}));
				}
			}
		}, 0.5f, 1f);

		player.setOnBrightnessChangingListener(new ImgoPlayer.OnChangeListener() {
			@Override
			public void onChanging(int percent) {
				vpbVolumeProgress.setProgress(percent / 100f);
			}

			@Override
			public void onChangeStart() {
				ivGestureVolumeBrightnessIcon.setImageResource(R.drawable.player_gesture_brightness_icon);
				if (llVolumeGestureView.getVisibility() == View.INVISIBLE) {
					llVolumeGestureView.startAnimation(AnimationUtil.getAlphaAnimation(0f, 1f, new AnimationUtil.BaseAnimCallBack() {
						@Override
						public void animationEnd() {
							super.animationEnd();
							llVolumeGestureView.setVisibility(View.VISIBLE);
						}
					}));
				}
			}

			@Override
			public void onChangeEnd() {
				if (llVolumeGestureView.getVisibility() == View.VISIBLE) {
					llVolumeGestureView.startAnimation(AnimationUtil.getAlphaAnimation(1f, 0f, new AnimationUtil.BaseAnimCallBack() {
						@Override
						public void animationEnd() {
							super.animationEnd();
							llVolumeGestureView.setVisibility(View.INVISIBLE);
						}
					}));
				}
			}
		}, 0f, 0.5f);

		// The flag is set before toggling, so a resulting pause shows the controller. Taps before
		// the player is prepared only set the flag.
		player.setOnDoubleClickListener(new ImgoPlayer.OnDoubleClickListener() {
			@Override
			public void onDoubleClick() {
				playPauseFromUser = true;
				LogUtil.d("player", "player double clicked");
				if (player.isPrepared()) {
					if (player.isPlaying()) {
						player.pause();
					} else {
						player.play();
					}
				}
			}
		});
	}

	/**
	 * 添加锁屏view
	 */
	private void addLockScreenView() {
		// Each tap inverts screenLocked, applies it to the player, and shows the icon for the new
		// state.
		View view = View.inflate(this, R.layout.part_lockscreen_view, null);
		fullscreenControlPanel.setLockScreenView(view);
		final ImageView ivLockScreen = (ImageView) view.findViewById(R.id.ivLockScreen);
		ivLockScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screenLocked = !screenLocked;
				player.setLockScreen(screenLocked);
				if (screenLocked) {
					ivLockScreen.setImageResource(R.drawable.selector_player_lockscreen);
				} else {
					ivLockScreen.setImageResource(R.drawable.selector_player_unlock_screen);
				}

			}
		});
	}

	/**
	 * 添加切换清晰度View到播放容器中，点击容器时收起清晰度选择并显示控制条
	 */
	private void addDefinitionView() {
		// The overlay is added to the player once and stays attached. Its click handler slides the
		// list out by its width, restores the controller and makes the overlay non-clickable
		// again.
		definitionContainer = View.inflate(this, R.layout.part_change_definition_layout, null);
		llChangeDefinitionLayout = (LinearLayout) definitionContainer.findViewById(R.id.llChangeDefinitionLayout);
		definitionContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (llChangeDefinitionLayout.getVisibility() == View.VISIBLE) {
					llChangeDefinitionLayout.startAnimation(AnimationUtil.getTranslateAnimation(0, llChangeDefinitionLayout.getWidth(), 0, 0, new AnimationUtil.BaseAnimCallBack() {
						@Override
						public void animationEnd() {
							llChangeDefinitionLayout.setVisibility(View.INVISIBLE);
						}
					}));
					player.showController();
					v.setClickable(false);
				}
			}
		});
		// Must follow setOnClickListener, which makes a view clickable, so that the overlay starts
		// non-clickable.
		definitionContainer.setClickable(false);
		player.addCustomView(definitionContainer);
	}

	/**
	 * 初始化进度条变化View
	 */
	private void initProgressChangeView() {
		// Only inflated here; the progress listener attaches and detaches it around each gesture
		// seek.
		progressView = View.inflate(this, R.layout.part_change_progress_view, null);
		tvProgressDuration = (TextView) progressView.findViewById(R.id.tvDuration);
		tvProgressCurrentPosition = (TextView) progressView.findViewById(R.id.tvCurrentPosition);
	}

	protected void playNext() {// 空实现
	}

	// 获得节目单四个按钮的点击事件
	private void getTextView() {
		// All four tabs route to onClick, which tells them apart by view ID.
		the_day = (TextView) findViewById(R.id.the_day);
		yesterday = (TextView) findViewById(R.id.yesterday);
		today = (TextView) findViewById(R.id.today);
		tomorrow = (TextView) findViewById(R.id.tomorrow);
		the_day.setOnClickListener(this);
		yesterday.setOnClickListener(this);
		today.setOnClickListener(this);
		tomorrow.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void getFragment() {
		// Looks up the schedule list and its empty-state text, then fills today's schedule if one
		// is already cached.
		gvContainers = (ListView) findViewById(R.id.gvContainers);
		gvTextView = (TextView) findViewById(R.id.gvTextView);
		setTodayData();
	}

	// 第一次加载当日节目单节目
	private void setTodayData() {
		// Runs only when Constants.todayLiving was filled before this activity started; otherwise
		// no adapter exists and the layout's initial visibility stays.
		if (Constants.todayLiving != null) {
			zhiboadapter = new Zhiboadpter(this, Constants.todayLiving.getPrograms());
			Log.d("Zhiguan", "0000");
			gvContainers.setAdapter(zhiboadapter);
			Log.d("Zhiguan", "1111");
			gvTextView.setVisibility(View.GONE);
		}
	}

	// 获取指定日期的节目单列表
	private void getJson(final int type) {
		try {
			String key = PreferencesUtil.getString("pre_key");
			MvSdkJar.getLivingList(ZhiboVideoPlayActivity.this, Constants.ZhiboJiedianId, "YOUR_APP_ID", "YOUR_APP_KEY", "com.rallerel.imgo.cmyys", type, key, new DataHandlerLiving(new DataHandlerLiving.CallBackLiving() {

						@Override
						public void onCallBack(String json, int resultStatus) {
							if (resultStatus == 81) {
								if (json != null) {
									try {
										Log.d("Zhiguan", "type：" + type);
										// The four cases differ only in which field keeps the
										// parsed list; any other type changes nothing.
										switch (type) {
										// 昨天
										case -1:
											yesterLiving = JSON.parseObject(json, LivingList.class);
											if (yesterLiving != null) {
												if (zhiboadapter != null) {
													zhiboadapter.list = yesterLiving.getPrograms();
													zhiboadapter.notifyDataSetChanged();
												} else {
													zhiboadapter = new Zhiboadpter(ZhiboVideoPlayActivity.this, yesterLiving.getPrograms());
													gvContainers.setAdapter(zhiboadapter);
												}
												gvTextView.setVisibility(View.GONE);
												gvContainers.setVisibility(View.VISIBLE);
											} else {
												gvTextView.setVisibility(View.VISIBLE);
												gvContainers.setVisibility(View.GONE);
											}

											break;
										// 今天
										case 0:
											Log.d("Zhiguan", "进入");
											// This stores into the activity's own field, not
											// Constants.todayLiving, which the today tab in
											// onClick checks.
											todayLiving = JSON.parseObject(json, LivingList.class);
											Log.d("Zhiguan", "进入1" + String.valueOf(todayLiving));
											if (todayLiving != null) {
												if (zhiboadapter != null) {
													Log.d("Zhiguan", "111");
													zhiboadapter.list = todayLiving.getPrograms();
													Log.d("Zhiguan", "222");
													zhiboadapter.notifyDataSetChanged();
													Log.d("Zhiguan", "333");
												} else {
													Log.d("Zhiguan", "444");
													zhiboadapter = new Zhiboadpter(ZhiboVideoPlayActivity.this, todayLiving.getPrograms());
													Log.d("Zhiguan", "555");
													gvContainers.setAdapter(zhiboadapter);
													Log.d("Zhiguan", "666");
												}
												Log.d("Zhiguan", "777");
												gvTextView.setVisibility(View.GONE);
												Log.d("Zhiguan", "888");
												gvContainers.setVisibility(View.VISIBLE);
												Log.d("Zhiguan", "999");
											} else {
												Log.d("Zhiguan", "321");
												gvTextView.setVisibility(View.VISIBLE);
												gvContainers.setVisibility(View.GONE);
											}
											break;
										// 明天
										case 1:
											tomorrowLiving = JSON.parseObject(json, LivingList.class);
											if (tomorrowLiving != null) {
												if (zhiboadapter != null) {
													zhiboadapter.list = tomorrowLiving.getPrograms();
													zhiboadapter.notifyDataSetChanged();
												} else {
													zhiboadapter = new Zhiboadpter(ZhiboVideoPlayActivity.this, tomorrowLiving.getPrograms());
													gvContainers.setAdapter(zhiboadapter);
												}
												gvTextView.setVisibility(View.GONE);
												gvContainers.setVisibility(View.VISIBLE);
											} else {
												gvTextView.setVisibility(View.VISIBLE);
												gvContainers.setVisibility(View.GONE);
											}
											break;
										// 前天
										case -2:
											theDayLiving = JSON.parseObject(json, LivingList.class);
											if (theDayLiving != null) {
												if (zhiboadapter != null) {
													zhiboadapter.list = theDayLiving.getPrograms();
													zhiboadapter.notifyDataSetChanged();
												} else {
													zhiboadapter = new Zhiboadpter(ZhiboVideoPlayActivity.this, theDayLiving.getPrograms());
													gvContainers.setAdapter(zhiboadapter);
												}
												gvTextView.setVisibility(View.GONE);
												gvContainers.setVisibility(View.VISIBLE);
											} else {
												gvTextView.setVisibility(View.VISIBLE);
												gvContainers.setVisibility(View.GONE);
											}
											break;
										}
									} catch (Exception ex) {
										// Catches parse and rendering failures inside the
										// callback, leaving the previously shown list as it was.
										Log.e("Zhiguan", "渲染节目单报错：" + ex.getMessage());
									}

								}

							}
						}
					}

			));

		} catch (Exception ex) {
			// The outer catch covers only exceptions thrown while the request is being issued, not
			// those thrown inside the later callback.
			Log.e("Zhiguan", "获取节目单错误信息：" + ex.getMessage());
		}
	}

	// 节目单列表
	private LivingList todayLiving;
	/**
	 * Each field holds the last list parsed for its day; only getJson writes them.
	 */
	private LivingList theDayLiving;
	private LivingList yesterLiving;
	private LivingList tomorrowLiving;

	/**
	 * The selected tab gets drawableqianhuise and yellow text, and the other three get
	 * drawablewhite and blackone. Past days and tomorrow always fetch from the network; today uses
	 * the cached Constants.todayLiving when present. Any exception is logged and swallowed.
	 */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.the_day:
				the_day.setBackground(drawableqianhuise);
				yesterday.setBackground(drawablewhite);
				tomorrow.setBackground(drawablewhite);
				today.setBackground(drawablewhite);
				the_day.setTextColor(getResources().getColor(R.color.yellow));
				today.setTextColor(getResources().getColor(R.color.blackone));
				yesterday.setTextColor(getResources().getColor(R.color.blackone));
				tomorrow.setTextColor(getResources().getColor(R.color.blackone));
				getJson(-2);
				break;

			case R.id.yesterday:
				yesterday.setBackground(drawableqianhuise);
				the_day.setBackground(drawablewhite);
				tomorrow.setBackground(drawablewhite);
				today.setBackground(drawablewhite);
				yesterday.setTextColor(getResources().getColor(R.color.yellow));
				today.setTextColor(getResources().getColor(R.color.blackone));
				the_day.setTextColor(getResources().getColor(R.color.blackone));
				tomorrow.setTextColor(getResources().getColor(R.color.blackone));
				getJson(-1);
				break;
			case R.id.today:
				today.setTextColor(getResources().getColor(R.color.yellow));
				the_day.setTextColor(getResources().getColor(R.color.blackone));
				tomorrow.setTextColor(getResources().getColor(R.color.blackone));
				yesterday.setTextColor(getResources().getColor(R.color.blackone));
				today.setBackground(drawableqianhuise);
				the_day.setBackground(drawablewhite);
				tomorrow.setBackground(drawablewhite);
				yesterday.setBackground(drawablewhite);
				// This branch reuses zhiboadapter, which setTodayData creates when
				// Constants.todayLiving is already set at startup.
				if (Constants.todayLiving != null) {
					zhiboadapter.list = Constants.todayLiving.getPrograms();
					zhiboadapter.notifyDataSetChanged();
					gvTextView.setVisibility(View.GONE);
					gvContainers.setVisibility(View.VISIBLE);
				} else {
					// Without a cached list, today's schedule is fetched with offset 0, and
					// getJson creates the adapter if none exists yet.
					getJson(0);
				}

				break;
			case R.id.tomorrow:
				tomorrow.setTextColor(getResources().getColor(R.color.yellow));
				today.setTextColor(getResources().getColor(R.color.blackone));
				the_day.setTextColor(getResources().getColor(R.color.blackone));
				yesterday.setTextColor(getResources().getColor(R.color.blackone));
				tomorrow.setBackground(drawableqianhuise);
				the_day.setBackground(drawablewhite);
				today.setBackground(drawablewhite);
				yesterday.setBackground(drawablewhite);
				getJson(1);
				break;
			}
		} catch (Exception ex) {
			Log.e("ZhiguanZhibo", "节目单点击事件报错：" + ex.getMessage());
		}

	}
}
