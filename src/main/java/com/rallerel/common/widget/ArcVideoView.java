/*
 * Subclass that adds nothing, so it plays through ImgoVideoView's player-type choice unchanged.
 */
package com.rallerel.common.widget;

import android.content.Context;

/**
 * Arcvideo播放器视图。Arcvideo引擎库不在本构建中，播放与ImgoVideoView相同（经ImgoMediaPlayer，按硬解码模式选择类型）。
 */
public class ArcVideoView extends ImgoVideoView {

	public ArcVideoView(Context context) {
		super(context);
	}
}
