/*
 * Holds no state; its one method writes through to a static setter on ImgoMediaPlayer, so every
 * instance has the same effect.
 */
package com.rallerel.media.player;

/**
 * 播放器操作类：设置底层播放器的全局配置
 */
public class ImgoMediaPlayerHelp {

    public ImgoMediaPlayerHelp() {
    }

    /**
     * 设置底层播放器日志的记录路径，之后设置播放地址的播放器使用该路径
     */
    public void setLogRecordPath(String logPath) {
        ImgoMediaPlayer.setImgoPlayerCrachRecordPath(logPath);
    }
}
