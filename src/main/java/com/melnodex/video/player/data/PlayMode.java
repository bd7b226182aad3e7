package com.melnodex.video.player.data;

/**
 * How PlayList.getNext moves; both modes wrap around.
 */
public enum PlayMode {
    ORDER,
    CIRCLE
}
