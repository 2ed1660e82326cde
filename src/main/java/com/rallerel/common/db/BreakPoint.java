/*
 * Mutable record of one saved playback position. Its six fields line up with the six
 * VIDEO_POSITION columns that PlayerDBHelper creates; position and duration are in milliseconds.
 */
package com.rallerel.common.db;

/**
 * 播放断点（续播记录），对应表VIDEO_POSITION的一行
 */
public class BreakPoint {

	/**
	 * Row key (column vid); the video itself is identified by uid.
	 */
	private int vid;// 记录id
	private String uid;// 视频id
	private String playUrl;// 播放地址
	private int pos;// 播放位置（毫秒）
	private long date;// 保存时间
	private int duration;// 视频总时长（毫秒）

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
