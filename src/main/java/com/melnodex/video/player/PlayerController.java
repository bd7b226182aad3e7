package com.melnodex.video.player;

import model.PlayerContainer;

/**
 * Высокоуровневый управляющий плеером.
 *
 * Отделяет API  работы с плеером от реализации.
 */
public interface PlayerController {
    /**
     * Plays the item at position idx; how forcePlay is handled is up to each implementation.
     */
    void play(int idx, boolean forcePlay);

    void pause();

    void stop();

    void prev();

    void next();

    void seekTo(int sec);

    void setMute(boolean mute);

    void release();

    PlayerView createView(PlayerHost host, PlayerContainer playerContainer);
}
