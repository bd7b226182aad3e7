/*
 * Storage contract for one video's cache file, whose name ends in EXT_UNFINISH while it is being
 * written and in EXT_FINISH once saved as complete. A caller sets the media info first, opens the
 * file with createCacheFile or loadForAppend, writes with appendData, then calls saveFinished or
 * saveUnfinished.
 */
package com.melnodex.video.mvcache.cache;

import android.net.Uri;

import model.MvInfo;

import java.io.File;

public interface CacheStore
{
    /**
     * saveFinished renames the completed ".cat" file to this extension, and getFinishedUri and
     * publishFinished look for it.
     */
    String EXT_FINISH = ".mp4";
    String EXT_UNFINISH = ".cat";

    /**
     * 清除引用数据等， 但是本地缓存的文件依然存在
     */
    void reset(final boolean releaseInfo);

    /**
     * 释放资源
     */
    void release();

    void close();

    /**
     * 设置mvinfo
     */
    void setMediaInfo(MvInfo mi, final String ft);

    String publishFinished();

    File getCacheFile(MvInfo mv);

    boolean hasFinished(MvInfo mv);

    Uri getFinishedUri();

    Uri getUnfinishedUri();

    void saveFinished(MvInfo mv);

    void saveUnfinished(MvInfo mv);

    void createCacheFile(MvInfo mv, byte[] buffer, long totalLen,
                         long offset);

    void loadForAppend(MvInfo mv, int remainingInQueue, long totalLen);

    void appendData(MvInfo mv, byte[] data, final int size,
                                        final long position);
}
