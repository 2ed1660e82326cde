/*
 * Playback control overlay built in code: a translucent top bar and bottom bar inside a
 * FrameLayout that NEVideoView lays over its surface. Play, pause, seeking and time display all go
 * through the NEVideoView passed in. Two runnables posted on this view's own message queue share
 * the mShowing and mDragging flags: mShowProgress refreshes the position about once a second, and
 * mFadeOut hides the bars. show() restarts both, and hide() or a seek-bar drag cancels them. Live
 * mode builds no seek bar or time texts, so those fields stay null and the code reading them
 * checks for that.
 */
package com.rallerel.imgo.cmyys.activity.Interaction.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;

import java.util.Locale;

/**
 * 播放控制条：顶部返回，底部播放/暂停、进度条（直播没有）、时间和全屏按钮。返回和全屏的点击交给传入的OnClickListener
 * （id为R.id.myplay_back、R.id.video_player_scale）。显示3秒后自动隐藏。
 */
public class NEMediaController extends FrameLayout {

	/**
	 * Milliseconds the bars stay visible after the last show() before mFadeOut hides them.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;
	/**
	 * The seek bar runs from 0 to 1000, so each step is a thousandth of the duration: with a
	 * 600000 ms video, progress 250 means 150000 ms.
	 */
	private static final int SEEK_MAX = 1000;

	private final NEVideoView mPlayer;
	private final Activity mActivity;
	private final boolean mIsLive;

	private ImageView ivPlayPause;
	private SeekBar sbProgress;
	private TextView tvCurrentPosition;
	private TextView tvDuration;
	private TextView tvScale;

	private boolean mShowing;
	/**
	 * True while the user holds the seek thumb; setProgress and the refresh loop stand down so
	 * they do not pull the thumb back under the finger.
	 */
	private boolean mDragging;
	// 控制条窗口高度，0表示与播放视图一样高
	private int mWindowHeight;

	private final Runnable mFadeOut = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			int pos = setProgress();
			if (!mDragging && mShowing && mPlayer.isPlaying()) {
				// The delay lands the next tick on the next whole second of playback: at pos 12300
				// it waits 700 ms, reaching 13000. The loop ends once the user drags, the bars
				// hide or playback stops, and only show() starts it again. In live mode pos is 0,
				// so it ticks every 1000 ms.
				postDelayed(mShowProgress, 1000 - (pos % 1000));
			}
		}
	};

	/**
	 * @param isLive
	 *            直播时不显示进度条和时间
	 */
	public NEMediaController(Context context, NEVideoView player, Activity activity, View.OnClickListener listener,
			boolean isLive) {
		super(context);
		mPlayer = player;
		mActivity = activity;
		mIsLive = isLive;
		// mIsLive must be set before initView, because it decides which bottom-bar views get
		// built.
		initView(context, listener);
	}

	private int dp(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	private void initView(Context context, View.OnClickListener listener) {
		int barHeight = dp(context, 40);
		int padding = dp(context, 8);

		// 顶部：返回
		LinearLayout topBar = new LinearLayout(context);
		topBar.setOrientation(LinearLayout.HORIZONTAL);
		topBar.setGravity(Gravity.CENTER_VERTICAL);
		topBar.setBackgroundColor(0x80000000);
		// A clickable bar consumes its own touches, so tapping a bar never reaches onTouchEvent
		// below and does not hide the controller.
		topBar.setClickable(true);
		TextView tvBack = newText(context, "返回", padding);
		tvBack.setId(R.id.myplay_back);
		tvBack.setOnClickListener(listener);
		topBar.addView(tvBack, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		addView(topBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));

		// 底部：播放/暂停、进度、全屏
		LinearLayout bottomBar = new LinearLayout(context);
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		bottomBar.setGravity(Gravity.CENTER_VERTICAL);
		bottomBar.setBackgroundColor(0x80000000);
		bottomBar.setClickable(true);

		ivPlayPause = new ImageView(context);
		ivPlayPause.setId(R.id.video_player_pause);
		ivPlayPause.setImageResource(android.R.drawable.ic_media_play);
		ivPlayPause.setPadding(padding, 0, padding, 0);
		ivPlayPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
				// After the toggle the icon is refreshed from the player's real state, and show()
				// restarts the fade-out timer and the progress loop.
				updatePausePlay();
				show();
			}
		});
		bottomBar.addView(ivPlayPause, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// In live mode a "直播" label takes the flexible width; sbProgress, tvCurrentPosition and
		// tvDuration are never created and stay null.
		if (mIsLive) {
			TextView tvLive = newText(context, "直播", padding);
			bottomBar.addView(tvLive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		} else {
			tvCurrentPosition = newText(context, "00:00", padding);
			bottomBar.addView(tvCurrentPosition, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

			sbProgress = new SeekBar(context);
			sbProgress.setMax(SEEK_MAX);
			sbProgress.setOnSeekBarChangeListener(mSeekListener);
			bottomBar.addView(sbProgress, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			tvDuration = newText(context, "00:00", padding);
			bottomBar.addView(tvDuration, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

		tvScale = newText(context, "全屏", padding);
		// The shared listener tells back from fullscreen by these ids, since the same
		// OnClickListener is attached to both.
		tvScale.setId(R.id.video_player_scale);
		tvScale.setOnClickListener(listener);
		bottomBar.addView(tvScale, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

		addView(bottomBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
	}

	private TextView newText(Context context, String text, int padding) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(padding, 0, padding, 0);
		return tv;
	}

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			mDragging = true;
			// Both runnables are cancelled while dragging, so the bars stay up and the thumb is
			// not moved by a refresh.
			removeCallbacks(mFadeOut);
			removeCallbacks(mShowProgress);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (fromuser && tvCurrentPosition != null) {
				// The product is computed in long: a one-hour video gives 3600000 × 1000 = 3.6
				// billion, more than an int can hold.
				long newposition = (long) mPlayer.getDuration() * progress / SEEK_MAX;
				tvCurrentPosition.setText(stringForTime((int) newposition));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			long newposition = (long) mPlayer.getDuration() * bar.getProgress() / SEEK_MAX;
			// Seeking happens only once, on release, and show() then restarts the hide timer and
			// the progress loop.
			mPlayer.seekTo((int) newposition);
			show();
		}
	};

	/**
	 * 设置控制条窗口高度（播放区域高度），超出播放视图时按播放视图高度
	 */
	public void setWindow(int height) {
		mWindowHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The height is forced to mWindowHeight when the parent offers 0 or more than that. With
		// mWindowHeight 600 and a parent height of 1920, the controller is 600 px high. With a
		// parent height of 400, it keeps 400.
		if (mWindowHeight > 0 && (height == 0 || mWindowHeight < height)) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mWindowHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * 显示控制条，3秒后自动隐藏
	 */
	public void show() {
		mShowing = true;
		setVisibility(View.VISIBLE);
		// The label follows the activity's requested orientation, not the physical rotation; any
		// of the three landscape constants counts as fullscreen.
		tvScale.setText(isLandscape() ? "退出全屏" : "全屏");
		updatePausePlay();
		// Both callbacks are removed before being posted again, so repeated show() calls never
		// stack duplicate refresh loops or hide timers.
		removeCallbacks(mShowProgress);
		post(mShowProgress);
		removeCallbacks(mFadeOut);
		postDelayed(mFadeOut, DEFAULT_TIMEOUT);
	}

	public void hide() {
		mShowing = false;
		removeCallbacks(mFadeOut);
		removeCallbacks(mShowProgress);
		setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the overlay outside the bars hides it. Returning true consumes the
		// gesture, so NEVideoView's own onTouchEvent does not toggle the bars straight back on.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hide();
		}
		return true;
	}

	private boolean isLandscape() {
		int orientation = mActivity.getRequestedOrientation();
		return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	}

	private void updatePausePlay() {
		ivPlayPause.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	private int setProgress() {
		// Returning 0 while dragging leaves the thumb and time where the user put them; in live
		// mode there is nothing to update.
		if (mDragging || sbProgress == null) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		// With an unknown duration of 0, the bar keeps its old position, while both texts still
		// update.
		if (duration > 0) {
			// Position 90000 of 360000 gives 1000 × 90000 / 360000 = 250; long arithmetic keeps
			// 1000 × position from overflowing.
			sbProgress.setProgress((int) ((long) SEEK_MAX * position / duration));
		}
		tvCurrentPosition.setText(stringForTime(position));
		tvDuration.setText(stringForTime(duration));
		return position;
	}

	/**
	 * The hours field appears only from one hour up: 3725000 ms gives "1:02:05", and 65000 ms
	 * gives "01:05".
	 */
	private static String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
	}
}
