/*
 * A CountDownTimer that passes its tick and finish callbacks on to an optional TimerCountListener.
 * Without a listener, both callbacks do nothing.
 */
package com.rallerel.imgo.cmyys.util;

import android.os.CountDownTimer;

public class TimerCount extends CountDownTimer {

	private TimerCountListener listener;
	private int tag = 0;
	
	public interface TimerCountListener{
		void onFinish();

		void onTick(long millisUntilFinished);
	}
	
	public interface Tick {
		void onTick(long millisUntilFinished, int tag);
	}
	
	public TimerCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	
	/**
	 * The listener can only be set here, so timers built with the two-argument constructor never
	 * report.
	 */
	public TimerCount(long millisInFuture, long countDownInterval, TimerCountListener listener) {
		super(millisInFuture, countDownInterval);
		this.listener = listener;
	}

	@Override
	public void onFinish() {
		if(listener != null){
			listener.onFinish();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if(listener != null){
			listener.onTick(millisUntilFinished);
		}
	}
}
