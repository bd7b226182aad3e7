package com.melnodex.video.player.data;

/**
 * What a PlayerView binds; only named by PlayerView.bindItem.
 */
public interface PlayableItem {
}
