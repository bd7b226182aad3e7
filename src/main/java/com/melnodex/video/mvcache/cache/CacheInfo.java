package com.melnodex.video.mvcache.cache;

/**
 * What MvFileCache reports to its CacheEventListener about the MV being cached.
 */
public class CacheInfo
{
    public String filePath;
    public int mediaId;
    public long fileSize;
    public long totalSize;
    public String fileType;
}
