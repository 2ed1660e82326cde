/*
 * Player-level actions a control panel can trigger: switching full screen, locking the screen, and
 * sending playback to DLNA.
 */
package com.rallerel.common.controller;

/**
 * 控制面板可调用的播放器附加功能
 */
public interface IExtraFunction {

	/**
	 * 直播转点播
	 */
	public void sendToDLNA();

	/**
	 * 全屏、非全屏切换
	 */
	public void setFullScreen();

	public boolean isFullScreen();

	public boolean isScreenLocked();

	public void setLockScreen(boolean isLocked);
}
