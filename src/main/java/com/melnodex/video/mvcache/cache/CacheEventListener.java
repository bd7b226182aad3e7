/*
 * Callbacks the file cache fires on a listener. The cache file is opened (created or loaded), each
 * write reports progress, and the cache fires finished, closed or error when saving, closing or
 * failing.
 */
package com.melnodex.video.mvcache.cache;

public interface CacheEventListener
{
	public void onCacheCreated(final CacheInfo ci);
	public void onCacheLoaded(final CacheInfo ci, long localLength);
	public void onCacheProgress(final CacheInfo ci, final int percent);
	public void onCacheFinished(final CacheInfo ci);
	public void onCacheClosed(final CacheInfo ci);
	public void onCacheError(final CacheInfo ci, Exception e);
}
