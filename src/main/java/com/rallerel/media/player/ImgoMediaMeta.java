package com.rallerel.media.player;

/**
 * Media metadata held by MediaInfo. Nothing in the player stack fills or reads it yet.
 */
public class ImgoMediaMeta {
}
