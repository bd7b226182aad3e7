package com.melnodex.video.player;

/**
 * What a PlayerView reports back to; only named by the contracts, the app implements it.
 */
public interface PlayerHost {
}
