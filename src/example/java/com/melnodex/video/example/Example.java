/*
 * Copies a local file into the MV cache as four quarter-size parts, closing and reopening the
 * cache after the second part, then finishes it, publishes it and compares the published bytes
 * with the input. It then builds a PlayList from the given titles and prints the current title
 * after each step and after a delete. The cache calls must keep an order: setMediaInfo before any
 * write, each write at the offset where the last one ended, and reset before writes resume after
 * close.
 */
package com.melnodex.video.example;

import com.melnodex.video.mvcache.cache.CacheEventListener;
import com.melnodex.video.mvcache.cache.CacheInfo;
import com.melnodex.video.mvcache.cache.MvFileCache;
import com.melnodex.video.player.data.PlayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.MediaBean;
import model.MvInfo;

/**
 * Caches a local file as if it were a downloaded MV, pausing and resuming half way, then steps
 * through a playlist. Robolectric stands in for the Android device. Input comes from the system
 * properties mv.file, mv.id, mv.key and titles (comma-separated); see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
    @Test
    public void run() throws Exception
    {
        final byte[] data = Files.readAllBytes(new File(System.getProperty("mv.file")).toPath());
        final MvInfo mv = new MvInfo();
        mv.id = Integer.parseInt(System.getProperty("mv.id"));
        mv.key = System.getProperty("mv.key");

        final MvFileCache cache = new MvFileCache(new CacheEventListener()
        {
            public void onCacheCreated(CacheInfo ci) { print("created", ci); }
            public void onCacheLoaded(CacheInfo ci, long localLength) { print("loaded " + localLength + " bytes", ci); }
            public void onCacheProgress(CacheInfo ci, int percent) { print("progress " + percent + "%", ci); }
            public void onCacheFinished(CacheInfo ci) { print("saved", ci); }
            public void onCacheClosed(CacheInfo ci) { print("closed", ci); }
            public void onCacheError(CacheInfo ci, Exception e) { print("error " + e, ci); }
        });
        cache.setMediaInfo(mv, "MP4");
        // Rounds the quarter up so four parts cover the whole file, e.g. 10 bytes gives a chunk of
        // 3 and parts at 0, 3, 6 and 9, the last only 1 byte long.
        final int chunk = (data.length + 3) / 4;
        // The offset of 0 starts a new file; the cache test shows that a create at a non-zero
        // offset with no file yet writes nothing.
        cache.createCacheFile(mv, Arrays.copyOfRange(data, 0, chunk), data.length, 0);
        // The offset must equal the length already cached, here chunk, or the write is dropped.
        cache.appendData(mv, Arrays.copyOfRange(data, chunk, 2 * chunk), chunk, chunk);
        System.out.println("-- pause");
        // Saves the partial file; until reset, the cache ignores every write and load, so the
        // reset below is required.
        cache.close();
        System.out.println("-- resume");
        cache.reset(false);
        // Reopens the saved partial file so the loop can continue at 2 * chunk, reporting the
        // length found through onCacheLoaded.
        cache.loadForAppend(mv, 0, data.length);
        for (int pos = 2 * chunk; pos < data.length; pos += chunk)
        {
            // Math.min trims the last part, so its length is passed as the size rather than chunk.
            final byte[] part = Arrays.copyOfRange(data, pos, Math.min(data.length, pos + chunk));
            cache.appendData(mv, part, part.length, pos);
        }
        cache.saveFinished(mv);
        System.out.println("finished uri: " + cache.getFinishedUri());
        // Publishing moves the finished file into the temporary folder and returns its path, so
        // the cache file is gone afterwards.
        final File published = new File(cache.publishFinished());
        System.out.println("published: " + published + ", " + published.length() + " bytes, same bytes as input: "
                + Arrays.equals(data, Files.readAllBytes(published.toPath())));

        final List<MediaBean> beans = new ArrayList<>();
        for (String title : System.getProperty("titles").split(","))
        {
            final MediaBean bean = new MediaBean();
            // Rids are 1-based positions, which delete and getPlayingRid use below.
            bean.rid = beans.size() + 1;
            bean.title = title;
            beans.add(bean);
        }
        // A null parent gives collection id 0; the list starts at index 0.
        final PlayList playList = new PlayList(null, beans, 0);
        System.out.println("playlist: " + playList.getCurTitle());
        playList.getNext();
        System.out.println("next: " + playList.getCurTitle());
        playList.getPrev();
        System.out.println("prev: " + playList.getCurTitle());
        playList.getNext();
        // Deletes the current item by rid; the current item then moves back one, so with titles
        // a,b,c this prints "a of 2" and the next step prints "c".
        playList.delete(playList.getPlayingRid());
        System.out.println("deleted the second, now: " + playList.getCurTitle() + " of " + playList.size());
        playList.getNext();
        System.out.println("next: " + playList.getCurTitle());
    }

    private static void print(String event, CacheInfo ci)
    {
        System.out.println(event + ": " + ci.fileSize + " of " + ci.totalSize + " bytes, " + ci.filePath);
    }
}
