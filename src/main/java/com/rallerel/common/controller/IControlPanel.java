/*
 * Contract for a control panel view that drives a player. setFunction supplies the IVideoView and
 * IExtraFunction it operates on. show, hide and sendShowMessage manage its visibility. addProgress
 * and getProgressPercent move and read the seek bar, and drags on that bar are reported through
 * OnVideoProgressChangeListener.
 */
package com.rallerel.common.controller;

/**
 * 播放器控制面板接口。实现类必须是View，ImgoPlayer会把它加入自身布局。
 */
public interface IControlPanel {

	/**
	 * 控制面板进度条拖动的监听
	 */
	public interface OnVideoProgressChangeListener {
		void onStartDrag();

		void onStopDrag();

		/**
		 * @param progress
		 *            进度条当前值
		 */
		void onDragging(int progress);
	}

	/**
	 * 设置面板操作的播放器和附加功能（全屏、锁屏、DLNA）
	 */
	public void setFunction(IVideoView playerControl, IExtraFunction extraControl);

	public void setVideoName(String name);

	public void show();

	public void hide();

	public boolean isShowing();

	/**
	 * 刷新进度并重新开始自动隐藏的计时
	 */
	public void sendShowMessage();

	/**
	 * 按进度条最大值的比例移动进度条，percent为负时后退
	 * 
	 * @param increase
	 *            true表示仍在拖动中
	 */
	public void addProgress(float percent, boolean increase);

	/**
	 * 进度条位置，0到1
	 */
	public float getProgressPercent();

	public void onFullScreenIconClicked(boolean isFullScreen);

	public void updateBatteryLevel(int level);

	public void setOnVideoProgressChangeListener(OnVideoProgressChangeListener l);
}
