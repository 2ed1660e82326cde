/*
 * A TextView that counts down a given duration, showing the remainder as
 * minutes:seconds:hundredths and calling an optional callback when time runs out.
 */
package com.rallerel.imgo.cmyys.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView {
	private boolean isRun = false;
	private CountDownTimer downTimer = null;

	public interface TimerTextViewFinish {
		public void onFinish();
	}

	private TimerTextViewFinish finish = null;

	public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerTextView(Context context) {
		super(context);
	}

	public void setFinish(TimerTextViewFinish finish) {
		this.finish = finish;
	}

	// 格式为 分:秒:百分之一秒
	private String showTime(long ms) {
		// For 65432 ms: 65432 / 1000 / 60 = 1, 65 % 60 = 5 and 432 / 10 = 43, giving 01:05:43.
		String strTime = String.format("%1$02d:%2$02d:%3$02d", ms / 1000 / 60,
				ms / 1000 % 60, (ms % 1000) / 10);
		return strTime;
	}

	public boolean isRun() {
		return isRun;
	}

	public void start(long millisInFuture) {
		// Non-positive durations show zeros and cancel any running timer without calling the
		// finish callback.
		if (millisInFuture <= 0) {
			setText("00:00:00");
			stop();
			return;
		}
		isRun = true;
		if (downTimer != null) {
			downTimer.cancel();
			downTimer = null;
		}
		// A 1 ms interval asks for as many ticks as the main thread delivers; the previous timer
		// was cancelled above, so only one timer updates the text.
		downTimer = new CountDownTimer(millisInFuture, 1) {
			@Override
			public void onTick(long ms) {
				isRun = true;
				setText(showTime(ms));
			}

			@Override
			public void onFinish() {
				isRun = false;
				if (finish != null) {
					finish.onFinish();
				}
			}
		};
		downTimer.start();
	}

	public void stop() {
		isRun = false;
		if (downTimer != null) {
			downTimer.cancel();
			downTimer = null;
		}
	}
}
