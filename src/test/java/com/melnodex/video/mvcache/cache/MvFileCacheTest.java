/*
 * Drives one MvFileCache over a fixed 3000-byte pattern and records each listener callback as a
 * short string in events, so tests can assert both the order of callbacks and the sizes they
 * report. setUp binds the cache to MV 12/"abc" as MP4 before each test, and cacheFile finds the
 * file on disk, ".cat" while partial and ".mp4" once finished. The tests cover pause and resume,
 * rejected writes, calls made with a different MvInfo object, switching MV, and the dropping of
 * tiny finished files.
 */
package com.melnodex.video.mvcache.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnodex.video.mgr.DirManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.MvInfo;

@RunWith(RobolectricTestRunner.class)
public class MvFileCacheTest
{
    private final List<String> events = new ArrayList<>();
    private final byte[] data = new byte[3000];
    private MvInfo mv;
    private MvFileCache cache;

    @Before
    public void setUp()
    {
        for (int i = 0; i < data.length; i++)
        {
            // The cast wraps modulo 256 (i = 37 gives 259, stored as 3); because 7 is odd, the
            // values repeat only every 256 bytes, so bytes written at a wrong offset show up in
            // the array comparison.
            data[i] = (byte) (i * 7);
        }
        mv = mv(12, "abc");
        cache = new MvFileCache(new CacheEventListener()
        {
            public void onCacheCreated(CacheInfo ci) { events.add("created " + ci.fileSize); }
            public void onCacheLoaded(CacheInfo ci, long localLength) { events.add("loaded " + localLength); }
            public void onCacheProgress(CacheInfo ci, int percent) { events.add("progress " + percent); }
            public void onCacheFinished(CacheInfo ci) { events.add("saved " + ci.fileSize); }
            public void onCacheClosed(CacheInfo ci) { events.add("closed"); }
            public void onCacheError(CacheInfo ci, Exception e) { events.add("error"); }
        });
        cache.setMediaInfo(mv, "MP4");
    }

    private static MvInfo mv(int id, String key)
    {
        final MvInfo info = new MvInfo();
        info.id = id;
        info.key = key;
        return info;
    }

    private byte[] part(int from, int to)
    {
        return Arrays.copyOfRange(data, from, to);
    }

    private File cacheFile(String ext)
    {
        return new File(DirManager.getDir(13) + "12-abc" + ext);
    }

    @Test
    public void cachesAnMvAcrossPauseAndResumeToAPublishedFile() throws Exception
    {
        cache.createCacheFile(mv, part(0, 1000), data.length, 0);
        cache.appendData(mv, part(1000, 2000), 1000, 1000);
        cache.close();
        cache.reset(false);
        cache.loadForAppend(mv, 0, data.length);
        cache.appendData(mv, part(2000, 3000), 1000, 2000);
        cache.saveFinished(mv);

        // Progress is integer percent of the total: 2000 * 100 / 3000 gives 66. createCacheFile
        // reports created without progress, and close reports closed before saved.
        assertEquals(Arrays.asList("created 1000", "progress 66", "closed", "saved 2000",
                "loaded 2000", "progress 100", "saved 3000"), events);
        assertEquals(cacheFile(".mp4").getAbsolutePath(), cache.getFinishedUri().getPath());
        final String published = cache.publishFinished();
        assertEquals(DirManager.getDir(2) + "12-abc.mp4", published);
        assertArrayEquals(data, Files.readAllBytes(new File(published).toPath()));
        // The published file was moved, so both the URI and a second publish are null.
        assertFalse(cacheFile(".mp4").exists());
        assertNull(cache.getFinishedUri());
        assertNull(cache.publishFinished());
    }

    @Test
    public void closeSavesThePartialFileAndRefusesWritesUntilReset()
    {
        cache.createCacheFile(mv, part(0, 1000), data.length, 0);
        cache.close();
        assertEquals(Arrays.asList("created 1000", "closed", "saved 1000"), events);

        // All three calls are ignored after close, so the file keeps its 1000 bytes.
        cache.loadForAppend(mv, 0, data.length);
        cache.appendData(mv, part(1000, 2000), 1000, 1000);
        cache.createCacheFile(mv, part(0, 1000), data.length, 1000);
        assertEquals(1000, cacheFile(".cat").length());

        cache.reset(false);
        // After reset, createCacheFile at offset 1000 extends the existing partial file instead of
        // replacing it.
        cache.createCacheFile(mv, part(1000, 2000), data.length, 1000);
        assertEquals(2000, cacheFile(".cat").length());
    }

    @Test
    public void writesThatWouldLeaveAGapAreRejected() throws Exception
    {
        // Offset 1 with no file would leave a gap at byte 0, so nothing is created.
        cache.createCacheFile(mv, part(0, 1000), data.length, 1);
        assertFalse(cacheFile(".cat").exists());

        cache.createCacheFile(mv, part(0, 1000), data.length, 0);
        cache.appendData(mv, part(1000, 2000), 1000, 1001);
        assertEquals(1000, cacheFile(".cat").length());
        // Only the first size bytes of the buffer are written.
        cache.appendData(mv, part(1000, 2000), 500, 1000);
        // Flushes the partial file without finishing it, so its bytes can be read back.
        cache.saveUnfinished(mv);
        assertArrayEquals(part(0, 1500), Files.readAllBytes(cacheFile(".cat").toPath()));
    }

    @Test
    public void callsForAnEqualCopyOfTheMvAreIgnored()
    {
        // The copy has equal fields but is a different object; the cache ignores it, so it matches
        // MvInfo by identity, not by value.
        final MvInfo copy = mv(12, "abc");
        cache.createCacheFile(copy, part(0, 1000), data.length, 0);
        assertFalse(cacheFile(".cat").exists());

        cache.createCacheFile(mv, part(0, 1000), data.length, 0);
        cache.appendData(copy, part(1000, 2000), 1000, 1000);
        cache.saveFinished(copy);
        assertTrue(cache.hasFinished(mv));
        assertFalse(cache.hasFinished(copy));
        assertNull(cache.getCacheFile(copy));
        // Still 1000 bytes, because the append made through the copy was dropped.
        assertEquals(1000, cache.getCacheFile(mv).length());
    }

    @Test
    public void switchingMvSavesThePreviousPartialFile()
    {
        cache.createCacheFile(mv, part(0, 1000), data.length, 0);
        final MvInfo next = mv(13, "def");
        cache.setMediaInfo(next, "MP4");
        // Switching MV saves the old partial file without a closed event.
        assertEquals(Arrays.asList("created 1000", "saved 1000"), events);
        assertEquals(1000, cacheFile(".cat").length());
        assertNull(cache.getCacheFile(next));

        // Nothing was written for the new MV, so there is nothing to finish.
        cache.saveFinished(next);
        assertNull(cache.getFinishedUri());
    }

    @Test
    public void finishedFilesOf1024BytesOrLessAreDeleted()
    {
        // A finished file of exactly 1024 bytes is still dropped.
        cache.createCacheFile(mv, part(0, 1024), 1024, 0);
        cache.saveFinished(mv);
        assertTrue(cacheFile(".mp4").exists());
        // getFinishedUri itself deletes the small file, which is why it exists just before this
        // call and is gone after it.
        assertNull(cache.getFinishedUri());
        assertFalse(cacheFile(".mp4").exists());
    }
}
