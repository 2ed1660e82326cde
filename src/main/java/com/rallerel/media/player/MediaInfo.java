/*
 * Plain holder of player and decoder names plus an ImgoMediaMeta, with public fields and no
 * behaviour.
 */
package com.rallerel.media.player;

public class MediaInfo {
    public String mMediaPlayerName;
    public String mVideoDecoder;
    public String mVideoDecoderImpl;
    public String mAudioDecoder;
    public String mAudioDecoderImpl;
    public ImgoMediaMeta mMeta;
}
