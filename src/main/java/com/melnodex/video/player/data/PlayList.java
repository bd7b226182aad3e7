/*
 * Holds an ordered list of MediaBean items with a cursor to the current item, the parent item the
 * list belongs to, and a play mode. setCurIndex clamps the cursor to -1 on an empty list or to a
 * position inside a non-empty one. getNext and getPrev move the cursor and return the item they
 * land on. Callers read the selection through getCurBean, getPlayingRid and getCurTitle, which
 * fall back to null, -1 or an empty string when nothing valid is selected.
 */
package com.melnodex.video.player.data;

import com.melnodex.base.log.Log;

import java.util.List;

import model.DataList;
import model.MediaBean;

/**
 * Список для воспроизведения.
 */
public class PlayList extends DataList<MediaBean> {
    private static final long serialVersionUID = 1L;
    /**
     * Item the list belongs to; its rid is the collection id and is compared in equal. It may be
     * null, in which case getCollectionId returns 0.
     */
    public MediaBean mParentBook;
    /**
     * Cursor into the list; -1 means no item is selected.
     */
    private int mIndex;
    private PlayMode mPlayMode = PlayMode.ORDER;

    public PlayList(MediaBean book) {
        mIndex = -1;
        mParentBook = book;
    }

    /**
     * Replaces the contents with list and selects index through setCurIndex, so an out-of-range
     * index falls back to the first item.
     */
    public PlayList(MediaBean book, List<MediaBean> list, int index) {
        clear();
        mParentBook = book;
        addAll(list);
        setCurIndex(index);
    }

    public void delete(int rId) {
        if (this.size() == 0) {
            return;
        }
        int i = 0;
        // Only the first item with a matching rid is removed, and the break stops the loop before
        // the iterator moves on over the changed list.
        for (MediaBean bean : this) {
            if (bean.rid == rId) {
                remove(bean);
                // Keep the current index pointing at the same item
                if (i <= mIndex) {
                    // With 3 items and mIndex 2, deleting the item at 1 gives mIndex 1. Deleting
                    // the only item leaves mIndex 0 on an empty list, which getCurBean treats as
                    // no selection.
                    mIndex = Math.max(0, mIndex - 1);
                }
                break;
            }
            i++;
        }
    }

    public int getCollectionId() {
        if (mParentBook == null) {
            return 0;
        }
        return mParentBook.rid;
    }

    public int getCurIndex() {
        return mIndex;
    }

    public PlayMode getPlayMode(PlayMode desiredMode) {
        return mPlayMode;
    }

    public boolean isDataAvaliable() {
        return isValide(mIndex);
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * An empty list counts as last; with no selection (-1) on a non-empty list it is neither first
     * nor last.
     */
    public boolean isLast() {
        return size() == 0 || mIndex == size() - 1;
    }

    public boolean isFirst() {
        return mIndex == 0;
    }

    private boolean isValide(int index) {
        return index >= 0 && index < size();
    }

    public void setPlayMode(PlayMode playMode) {
        mPlayMode = playMode;
    }

    /**
     * Out-of-range input is clamped: with 3 items, index 5 selects 0, and on an empty list any
     * index gives -1.
     */
    public void setCurIndex(int index) {
        if (isValide(index)) {
            mIndex = index;
        } else if (size() == 0) {
            mIndex = -1;
        } else {
            mIndex = 0;
        }
        Log.d("HistoryDataMgr", "setIndex::" + index);
    }

    public MediaBean getCurBean() {
        if (isValide(mIndex)) {
            return get(mIndex);
        }
        return null;
    }

    public int getPlayingRid() {
        MediaBean curData = getCurBean();
        if (curData == null) {
            return -1;
        } else {
            return curData.rid;
        }
    }

    /**
     * ORDER and CIRCLE both wrap around: with 3 items, index 2 moves to 0. With no selection (-1)
     * the first item is picked. Any other mode leaves a selected index unchanged and returns the
     * current item. The result is null only when the list is empty.
     */
    public MediaBean getNext() {
        if (size() == 0) {
            return null;
        }
        // The cursor is moved as the item is read, so each call advances the selection again.
        switch (mPlayMode) {
            case ORDER:
                mIndex = (mIndex + 1) % size();
                break;
            case CIRCLE:
                mIndex = (mIndex + 1) % size();
                break;
            default:
                mIndex = Math.max(mIndex, 0);
                break;
        }
        return get(mIndex);
    }

    public MediaBean getPrev() {
        // Does not wrap past the first item. From no selection (-1) with 3 items, (-1 + 3 - 1) % 3
        // gives 1.
        if (mIndex == 0 || size() == 0) {
            return null;
        }
        int count = size();
        mIndex = (mIndex + count - 1) % count;
        return get(mIndex);
    }

    /**
     * Matches on parent rid (both null also matches), on size and on each item's rid in order. The
     * cursor and play mode are ignored, and a null item on either side gives false.
     */
    public boolean equal(PlayList other) {
        if (other == null) {
            return false;
        }
        if (other.mParentBook != null && mParentBook != null) {
            if (other.mParentBook.rid != mParentBook.rid) {
                return false;
            }
        } else if (other.mParentBook != null || mParentBook != null) {
            return false;
        }
        if (this.size() != other.size()) {
            return false;
        }
        int i = 0;
        while (i < size()) {
            if (this.get(i) == null || other.get(i) == null) {
                return false;
            }
            if (this.get(i).rid != other.get(i).rid) {
                return false;
            }
            ++i;
        }
        return true;
    }

    /**
     * 取当前正在播放的条目的标题
     *
     * @return 当前正在播放的条目的标题
     */
    public String getCurTitle() {
        MediaBean playingAudio = this.getCurBean();
        if (playingAudio == null) {
            // Returns an empty string rather than null when nothing is selected.
            return "";
        }
        return playingAudio.title;
    }

}
