/*
 * Declares what a player screen offers its caller: showing and hiding controls, progress and
 * buffer display, playlist display and selection, title, volume, visibility, and the Android View
 * to attach. Events flow back through the PlayerHost given to setPlayerListener and the Callback
 * given to setOnCompleteListener.
 */
package com.melnodex.video.player;

import android.view.View;

import com.melnodex.video.player.data.PlayableItem;

import java.util.List;

import callback.Callback;
import model.DataList;
import model.MediaBean;

public interface PlayerView {

    /**
     * Items can be updated in two ways: updateItemAt takes an extra refresh flag, and updateItem
     * does not.
     */
    void updateItemAt(DataList<MediaBean> playList, int index, boolean refresh);

    void showControls();

    void bindItem(PlayableItem item);

    void showProgress(int current, int total);

    void setBufferPercent(int percent);

    void setPlaylist(List<MediaBean> videos);

    void setSelectedIndex(int index);

    void setOnCompleteListener(Callback<Object> completeListener);

    void hideControls();

    void onDestroy();

    boolean isFullscreen();

    void setInteractive(boolean interactive);

    boolean isPrepared();

    boolean canSeek(int progress, int max);

    void setVisible(boolean visible);

    void setTitle(String title);

    View getView();

    void reset();

    void setProgress(int progress);

    void updateItem(DataList<MediaBean> data, int itemIndex);

    void showPlaylist(DataList<MediaBean> data, boolean visible);

    void showLoading();

    void setVolume(int volume);

    boolean isLocked();

    void setPlayerListener(PlayerHost host);
}
