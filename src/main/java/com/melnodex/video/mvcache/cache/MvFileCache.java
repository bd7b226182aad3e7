/*
 * Writes downloaded video bytes into one file per MvInfo in a cache directory, named
 * "<id>-<key>.cat", through a RandomAccessFile and its FileChannel. setMediaInfo must come first
 * because it fixes cacheKey. createCacheFile or loadForAppend then opens the file, and appendData
 * writes at given positions. saveFinished closes the file and renames it to ".mp4", while
 * saveUnfinished closes it and leaves the ".cat" in place. Every write and save first checks that
 * the MvInfo passed in is the same object as the current one. userBreak (set by close) and
 * hasError (set on I/O failure) block further work until reset, and each stage is reported to the
 * CacheEventListener.
 */
package com.melnodex.video.mvcache.cache;

import android.net.Uri;

import com.melnodex.base.io.FileHelper;
import com.melnodex.base.log.AppLog;
import com.melnodex.video.mgr.DirManager;

import model.MvInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class MvFileCache implements CacheStore
{

    MvInfo mediaInfo = null;
    /**
     * Replaced by setMediaInfo and only copied into CacheInfo; buildFileName does not use it, so
     * the file name does not depend on it.
     */
    String fileType = "MP4";
    /**
     * Set only when setMediaInfo gets a non-null MvInfo, so after setMediaInfo(null) it still
     * holds the previous video's name.
     */
    String cacheKey = null;
    /**
     * Paths are built by plain string concatenation with cacheKey, so any separator must already
     * be the last character of this value.
     */
    String cacheDir = null;
    File cacheFile = null;
    RandomAccessFile randomAccessFile = null;

    FileChannel fileChannel = null;
    /**
     * Created on first need and then reused, so its fields carry over from one file or callback to
     * the next unless overwritten.
     */
    CacheInfo cacheInfo = null;

    CacheEventListener listener;

    /**
     * Set when opening or writing fails and cleared only by reset; while set, appendData and both
     * save methods do nothing.
     */
    boolean hasError = false;

    /**
     * True once bytes have been written. Both save methods return early without closing the file
     * when it is false, and loadForAppend opens a file without setting it.
     */
    private boolean modified = false;
    /**
     * Set by close and cleared only by reset; while true, createCacheFile, loadForAppend and
     * appendData return at once.
     */
    private boolean userBreak = false;

    public MvFileCache(final CacheEventListener l)
    {
        listener = l;
        cacheDir = DirManager.getDir(13);
    }

    @Override
    public void close()
    {
        // Set before anything else so that a writer entering after this point is refused.
        userBreak = true;
        if (listener != null)
        {
            listener.onCacheClosed(cacheInfo);
        }
        // Only a file that received writes is closed and saved; otherwise the stream is left as it
        // is.
        if (modified)
        {
            saveUnfinished(mediaInfo);
        }
    }

    @Override
    public void release()
    {
        // The listener is dropped first, so the save below fires no onCacheFinished callback.
        this.listener = null;
        saveUnfinished(mediaInfo);
        mediaInfo = null;
    }

    @Override
    public void reset(boolean releaseInfo)
    {
        // With false, the open file, mediaInfo and cacheKey are kept and only the three flags are
        // cleared, which allows writing to the same file again.
        if (releaseInfo)
        {
            this.mediaInfo = null;
            closeFile();
            this.randomAccessFile = null;
            this.cacheFile = null;
        }
        modified = false;
        userBreak = false;
        hasError = false;
    }

    /**
     * 得到已经下载完成的文件Uri，如果文件不存在，返回null
     */
    public Uri getFinishedUri()
    {
        if (cacheKey == null)
        {
            return null;
        }
        final File finishedFile = new File(cacheDir
                    + cacheKey + EXT_FINISH);
        if (finishedFile.exists())
        {
            // A file of 1024 bytes or less counts as broken and is deleted. For example, an
            // 800-byte file returns null and is removed, while a 2048-byte file returns its Uri.
            if (finishedFile.length() > 1 * 1024)
            {
                return Uri.fromFile(finishedFile);
            }
            finishedFile.delete();
        }
        return null;
    }

    public Uri getUnfinishedUri()
    {
        if (cacheKey == null)
        {
            return null;
        }
        final File unfinishedFile = new File(cacheDir
                + cacheKey + EXT_UNFINISH);
        if (unfinishedFile.exists())
        {
            // Uses the same 1024-byte floor as getFinishedUri, deleting a small partial file
            // instead of resuming from it.
            if (unfinishedFile.length() > 1 * 1024)
            {
                return Uri.fromFile(unfinishedFile);
            }
            unfinishedFile.delete();
        }
        return null;
    }

    @Override
    public void setMediaInfo(MvInfo mv, String ft)
    {
        // The previous video's file is saved and closed before the fields are switched, so its
        // handle never stays bound to the new key.
        if (mediaInfo != null) {
            AppLog.debug("HttpGetProxy", "setMvInfo");
            saveUnfinished(mediaInfo);
            // Still open when saveUnfinished returned early.
            closeFile();
            // Nulling these fields makes later writes and saves for the old video fail their
            // checks until a file is opened again.
            randomAccessFile = null;
            cacheFile = null;
            mediaInfo = null;
        }
        mediaInfo = mv;
        fileType = ft;
        if (mv != null) {
            cacheKey = buildFileName(mediaInfo, fileType);
        }
    }

    /**
     * Ignores ft. For example, id 42 and key "ab" give "42-ab" for every file type, so two types
     * of one video share a file.
     */
    private String buildFileName(MvInfo info, String ft)
    {
        return info.id +"-" + info.key;
    }

    /**
     * 获取当前MV的未完成缓存文件，不存在时返回null
     */
    @Override
    public synchronized File getCacheFile(MvInfo mv)
    {
        // The comparison uses object identity, not equals, so a different MvInfo instance
        // describing the same video gets null.
        if (mv == null || mv != mediaInfo || cacheKey == null)
        {
            return null;
        }
        final File unfinishedFile = new File(cacheDir
                + cacheKey + EXT_UNFINISH);
        if (unfinishedFile.exists())
        {
            return unfinishedFile;
        }
        return null;
    }

    /**
     * 判断当前MV的缓存文件(.cat)是否存在
     */
    @Override
    public synchronized boolean hasFinished(MvInfo mv)
    {
        if (mv == null || mv != mediaInfo || cacheKey == null)
        {
            return false;
        }
        final File unfinishedFile = new File(cacheDir
                + cacheKey + EXT_UNFINISH);
        if (unfinishedFile.exists())
        {
            return true;
        }
        return false;
    }

    /**
     * 发布缓存文件，拷贝到临时目录后删除原文件
     */
    @Override
    public String publishFinished()
    {
        final File sourceFile = new File(cacheDir
                + cacheKey + EXT_FINISH);
        if (sourceFile.exists())
        {
            // The copy goes into a different directory under the same name. The source is deleted
            // only when the copy succeeds, so on failure the file stays in the cache and null is
            // returned.
            final File finishedFile = new File(DirManager.getDir(2)
                    + cacheKey + EXT_FINISH);
            final boolean isOk = FileHelper.copyFile(sourceFile,
                    finishedFile);
            if (isOk)
            {
                sourceFile.delete();
                return finishedFile.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * 当文件全部下载完成后，保存文件
     */
    @Override
    public synchronized void saveFinished(MvInfo mv)
    {
        // The stream must be open and written to. A file opened by loadForAppend with no
        // appendData since then is therefore not renamed.
        if (hasError || !modified || mv == null || mv != mediaInfo
                || randomAccessFile == null || cacheFile == null)
        {
            AppLog.debug(
                    "HttpGetProxy",
                    "----saveFinishCacheFile++failed-----modifyFlag:"
                            + modified + "-->mv is cur:" + (mv == mediaInfo)
                            + "--->stream is " + randomAccessFile);
            return;
        }
        try
        {
            // The channel and file are closed and the fields nulled before the rename, so no later
            // write can reach the renamed file through the old handles.
            fileChannel.close();
            randomAccessFile.close();
            randomAccessFile = null;
            fileChannel = null;
            modified = false;
            AppLog.debug("HttpGetProxy", "saveFinishCacheFile-->save file:"
                    + cacheFile.length());
            Thread.sleep(0);
            // 将文件名从xxx.cat换成xxx.mp4
            final File finishedFile = new File(cacheDir
                    + cacheKey + EXT_FINISH);
            // The boolean result of renameTo is not checked. If the rename fails, finishedFile
            // does not exist and File.length() reports 0 for the sizes below.
            cacheFile.renameTo(finishedFile);
            AppLog.debug("HttpGetProxy",
                    "saveFinishCacheFile-->rename file:"
                            + finishedFile.getName());
            if (listener != null && cacheInfo != null)
            {
                // Both sizes are set to the final length, so a listener sees the download as
                // complete.
                cacheInfo.fileSize = finishedFile.length();
                cacheInfo.totalSize = finishedFile.length();
                cacheInfo.filePath = finishedFile.getAbsolutePath();
                listener.onCacheFinished(cacheInfo);
            }
        }
        catch (Exception e)
        {
            AppLog.debug("HttpGetProxy",
                    "###e###saveFinishCacheFile##IOException####"
                            + e.getMessage());
        }
    }

    @Override
    public synchronized void saveUnfinished(MvInfo mv)
    {
        // Unlike saveFinished, this does not need cacheFile, but it still needs a written, open
        // stream.
        if (hasError || !modified || mv == null || mv != mediaInfo
                || randomAccessFile == null)
        {
            AppLog.debug(
                    "HttpGetProxy",
                    "++3+saveUnfinishCacheFile++failed++++modifyFlag:"
                            + modified + "-->mv is cur:" + (mv == mediaInfo)
                            + "--->stream is " + randomAccessFile);
            return;
        }
        try
        {
            fileChannel.close();
            randomAccessFile.close();
            randomAccessFile = null;
            fileChannel = null;
            modified = false;
            AppLog.debug("HttpGetProxy", "saveUnfinishCacheFile-->save file:"
                    + cacheFile.length());
            if (listener != null)
            {
                // Partial saves report through onCacheFinished too, with fileSize as the bytes so
                // far and totalSize left unchanged.
                cacheInfo.fileSize = cacheFile.length();
                listener.onCacheFinished(cacheInfo);
            }
            // Once cacheFile is cleared, appending needs createCacheFile or loadForAppend to open
            // the file again.
            cacheFile = null;
        }
        catch (Exception e)
        {
            AppLog.debug("HttpGetProxy", "++e+saveUnfinishCacheFile+++:" + e.getMessage());
        }
    }

    @Override
    public synchronized void createCacheFile(final MvInfo mv,
                                             final byte[] buffer, final long totalLen, final long offsetPos)
    {

        if (this.userBreak)
        {
            AppLog.debug("HttpGetProxy",
                    "createCacheFile-failed->but userBreakCacheFile is true");
            return;
        }

        // An already open stream is saved (and so closed) before a new one is opened. If it was
        // never written to, saveUnfinished returns early and the old handle is replaced without
        // being closed.
        if (randomAccessFile != null)
        {
            AppLog.debug("HttpGetProxy", "createCacheFile--->has unfinish file--->save old file");
            saveUnfinished(mv);
        }

        if (mv != null && mv == mediaInfo)
        {
            cacheFile = new File(cacheDir + cacheKey
                    + EXT_UNFINISH);
            AppLog.debug("HttpGetProxy", "cache file path:" + cacheDir
                    + cacheKey + EXT_UNFINISH);
            try
            {
                AppLog.debug("HttpGetProxy",
                        "is cacheing file exist:" + cacheFile.exists());
                // Writing is refused when it would leave a gap. For example, with a 1000-byte
                // file, offset 2000 returns without opening, offset 1000 appends and offset 0
                // overwrites from the start. A file that does not exist has length 0, so only
                // offset 0 creates it.
                if (offsetPos > cacheFile.length())
                {
                    AppLog.debug("HttpGetProxy", "beginpos:" + offsetPos
                            + ",filesize:" + cacheFile.length()
                            + ", so just return, do not append data");
                    return;
                }
                AppLog.debug("HttpGetProxy",
                        "set write file pointer to beginPos:" + offsetPos);
                randomAccessFile = new RandomAccessFile(cacheFile, "rw");
                fileChannel = randomAccessFile.getChannel();

                // With a null buffer the file is opened (and created if missing) but modified
                // stays false, so a later save does nothing until appendData writes.
                if (buffer != null)
                {
                    fileChannel.position(offsetPos);
                    modified = true;
                    fileChannel.write(ByteBuffer.wrap(buffer));
                    AppLog.debug("HttpGetProxy",
                            "createCacheFile--->firstdata--->" + buffer.length);
                }

                if (listener != null)
                {
                    if (cacheInfo == null)
                    {
                        cacheInfo = new CacheInfo();
                    }
                    cacheInfo.filePath = cacheFile.getAbsolutePath();
                    cacheInfo.mediaId = mediaInfo.id;
                    // Reports only the bytes of this first buffer, not the file length, even when
                    // writing at a non-zero offset into an existing file.
                    cacheInfo.fileSize = (buffer != null) ? buffer.length : 0;
                    cacheInfo.totalSize = totalLen;
                    cacheInfo.fileType = fileType;
                    listener.onCacheCreated(cacheInfo);
                }
            }
            catch (Exception e)
            {
                AppLog.debug("HttpGetProxy",
                        "createCacheFile --------e2-----IOException-----");
                // Blocks later appends and saves for this file until reset.
                hasError = true;
                if (listener != null)
                {
                    if (cacheInfo == null)
                    {
                        cacheInfo = new CacheInfo();
                    }
                    cacheInfo.mediaId = mediaInfo.id;
                    cacheInfo.fileType = fileType;
                    listener.onCacheError(cacheInfo, e);
                }
                // The failed .cat file is closed and deleted, which also discards any data cached
                // earlier under the same key.
                closeFile();
                randomAccessFile = null;
                try
                {
                    if (cacheFile != null)
                    {
                        cacheFile.delete();
                    }
                }
                catch (Exception e1)
                {
                }
                cacheFile = null;
            }
        }
        else
        {
            AppLog.debug("HttpGetProxy", "createCacheFile--->mv=" + mv + "--->is curMv:" + (mv == mediaInfo));
        }
    }

    /**
     * 打开未完成的缓存文件，用于继续追加数据
     */
    @Override
    public synchronized void loadForAppend(MvInfo mv,
                                           int remainingInQueue, long totalLen)
    {
        if (userBreak)
        {
            AppLog.debug("HttpGetProxy",
                    "loadCacheFileToAppend-failed->but userBreakCacheFile is true");
            return;
        }

        if (mv == null || mv != mediaInfo)
        {
            return;
        }

        cacheFile = new File(cacheDir + cacheKey
                + EXT_UNFINISH);
        // When no file exists, only a log line is written. The fields keep their previous values
        // and no callback fires, so appendData stays blocked unless a stream was already open.
        if (cacheFile.exists())
        {
            try
            {
                randomAccessFile = new RandomAccessFile(cacheFile, "rw");
                fileChannel = randomAccessFile.getChannel();
                AppLog.debug("HttpGetProxy", "loadCacheFileToAppend-->old file size:"
                        + cacheFile.length());
                if (listener != null)
                {
                    if (cacheInfo == null)
                    {
                        cacheInfo = new CacheInfo();
                    }
                    cacheInfo.filePath = cacheFile.getAbsolutePath();
                    cacheInfo.mediaId = mediaInfo.id;
                    cacheInfo.fileSize = cacheFile.length();
                    cacheInfo.totalSize = totalLen;
                    cacheInfo.fileType = fileType;
                    listener.onCacheLoaded(cacheInfo, cacheFile.length());
                }
            }
            catch (FileNotFoundException ex)
            {
                AppLog.debug("HttpGetProxy",
                        "---3-------------------loadCacheFileToAppend:---ex->"
                                + ex.getMessage());
                hasError = true;
                randomAccessFile = null;
                cacheFile = null;
            }
        }
        else
        {
            AppLog.debug("HttpGetProxy",
                    "---2-------------------loadCacheFileToAppend:--not exists-->"
                            + remainingInQueue);
        }
    }

    @Override
    public synchronized void appendData(MvInfo mv, final byte[] buffer,
                                        final int size, final long position)
    {
        if (this.userBreak)
        {
            AppLog.debug("HttpGetProxy",
                    "appendCacheToFile-failed->but userBreakCacheFile is true");
            return;
        }
        if (!hasError && mv != null && mv == mediaInfo && cacheKey != null
                && randomAccessFile != null)
        {
            try
            {
                // Set before the position check, so even a rejected write makes a later save
                // proceed.
                modified = true;
                // Uses the same no-gap rule as createCacheFile. For example, with a 5000-byte
                // file, position 6000 is dropped and position 5000 extends the file.
                if (position > cacheFile.length())
                {
                    AppLog.debug("HttpGetProxy",
                            "appendCacheToFile-failed->beginpos:" + position
                                    + ",filelength:" + cacheFile.length());
                    return;
                }
                fileChannel.position(position);
                // size可能小于buffer.length，此时只写入前size个字节
                if (buffer.length == size)
                {
                    fileChannel.write(ByteBuffer.wrap(buffer));
                }
                else
                {
                    byte[] backup = new byte[size];
                    System.arraycopy(buffer, 0, backup, 0, size);
                    fileChannel.write(ByteBuffer.wrap(backup));
                }
                if (listener != null)
                {
                    // The file length after the write is used, so overwriting earlier bytes leaves
                    // the reported progress unchanged.
                    cacheInfo.fileSize = cacheFile.length();
                    listener.onCacheProgress(cacheInfo,
                            calcPercent(cacheFile.length(), cacheInfo.totalSize));
                }
            }
            catch (IOException e)
            {
                if (listener != null && cacheInfo != null)
                {
                    cacheInfo.mediaId = mediaInfo.id;
                    cacheInfo.fileType = fileType;
                    listener.onCacheError(cacheInfo, e);
                }
                AppLog.debug("HttpGetProxy",
                        "---3-------------------appendCacheToFile:"
                                + e.getMessage());
                // Further appends and saves are ignored until reset. The file stays open and is
                // not deleted, unlike a failure in createCacheFile.
                hasError = true;
            }
        }
    }

    /**
     * Closing the RandomAccessFile also closes its channel. Failures are ignored, and callers null
     * the fields themselves.
     */
    private void closeFile()
    {
        try
        {
            if (randomAccessFile != null)
            {
                randomAccessFile.close();
            }
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Floating-point division, truncated toward zero. For example, 512 of 2048 gives 25 and 1000
     * of 3000 gives 33. A total of 0 gives Integer.MAX_VALUE for a positive size (infinity cast to
     * int) and 0 for size 0 (NaN cast to int).
     */
    private int calcPercent(long size, long total)
    {
        return (int) ((size * 1.0f / total * 1.0f) * 100);
    }
}
