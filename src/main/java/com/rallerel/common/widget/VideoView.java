/*
 * ImgoVideoView variant that always opens the system player type, whatever hardware mode is set.
 */
package com.rallerel.common.widget;

import android.content.Context;

import com.rallerel.media.player.ImgoMediaPlayer;

/**
 * 系统播放器视图：经ImgoMediaPlayer使用系统自带播放器
 */
public class VideoView extends ImgoVideoView {

	public VideoView(Context context) {
		super(context);
	}

	@Override
	protected int getMediaPlayerType() {
		return ImgoMediaPlayer.PLAYER_TYPE_SYSPLAYER;
	}
}
