/*
 * A 13-segment volume meter. initView fills the horizontal layout with a left cap, eleven middle
 * pieces and a right cap, all in the unlit image, and setProgress relights them for a fraction
 * between 0 and 1. Each setProgress call first resets every segment, so what is shown depends only
 * on the latest percent. It reads children by index 0 to 12, so the child list must stay as
 * initView built it.
 */
package com.rallerel.imgo.cmyys.view.paly;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.util.ScreenUtil;

public class VolumeGestureProgressBar extends LinearLayout {

	private Context context;

	public VolumeGestureProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public VolumeGestureProgressBar(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		// Clearing first keeps the segment count at exactly 13 if this runs again.
		removeAllViews();
		setOrientation(HORIZONTAL);
		for (int i = 0; i < 13; i++) {
			ImageView view = new ImageView(context);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A 1 dp margin on each side puts a gap between neighbouring segments.
			params.leftMargin = params.rightMargin = ScreenUtil.dip2px(1f);
			view.setLayoutParams(params);
			if (i == 0) {
				view.setImageResource(R.drawable.player_gesture_volume_left_trans);
			} else if (i == 12) {
				view.setImageResource(R.drawable.player_gesture_volume_right_trans);
			} else {
				view.setImageResource(R.drawable.player_gesture_volume_middle_trans);
			}
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(view);
		}
		invalidate();
	}

	public void setProgress(float percent) {

		((ImageView) getChildAt(0))
				.setImageResource(R.drawable.player_gesture_volume_left_trans);
		for (int i = 1; i < 12; i++) {
			((ImageView) getChildAt(i))
					.setImageResource(R.drawable.player_gesture_volume_middle_trans);
		}
		((ImageView) getChildAt(12))
				.setImageResource(R.drawable.player_gesture_volume_right_trans);

		// At or below 0.01 every segment stays unlit.
		if (percent <= 0.01f) {
			return;
		}

		((ImageView) getChildAt(0))
				.setImageResource(R.drawable.player_gesture_volume_left_light);
		// Below 1/13 only the left cap is lit; each band above it up to k/13 calls
		// changeImageResource(k), which together with the left cap lights k segments, e.g. 0.5
		// lies between 6/13 and 7/13, so segments 0 to 6 light.
		if (percent < 1f / 13) {
			// do nothing -_-!
		} else if (percent <= 2f / 13) {
			changeImageResource(2);
		} else if (percent <= 3f / 13) {
			changeImageResource(3);
		} else if (percent <= 4f / 13) {
			changeImageResource(4);
		} else if (percent <= 5f / 13) {
			changeImageResource(5);
		} else if (percent <= 6f / 13) {
			changeImageResource(6);
		} else if (percent <= 7f / 13) {
			changeImageResource(7);
		} else if (percent <= 8f / 13) {
			changeImageResource(8);
		} else if (percent <= 9f / 13) {
			changeImageResource(9);
		} else if (percent <= 10f / 13) {
			changeImageResource(10);
		} else if (percent <= 11f / 13) {
			changeImageResource(11);
		} else if (percent <= 12f / 13) {
			changeImageResource(12);
		} else if (percent <= 1f) {
			changeImageResource(12);
			((ImageView) getChildAt(12))
					.setImageResource(R.drawable.player_gesture_volume_right_light);
		}
		invalidate();
	}

	/**
	 * Lights middle segments 1 to count-1, so count 2 lights just segment 1.
	 */
	private void changeImageResource(int count) {
		for (int i = 1; i < count; i++) {
			((ImageView) getChildAt(i))
					.setImageResource(R.drawable.player_gesture_volume_middle_light);
		}
	}

}
