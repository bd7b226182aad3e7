/*
 * Declares the contract for a controller that checks, prepares, downloads and finishes a cached
 * copy of a video described by an MvInfo and a file-type string, and reports its running,
 * cancelled, busy and ready state. The four int constants give distinct codes for an empty URL, an
 * empty local URL, a network failure and a file I/O failure.
 */
package com.melnodex.video.mvcache;

import model.MvInfo;

public interface CacheController
{
	int ERROR_URL_EMPTY = 1;
	int ERROR_LOCALURL_EMPTY = 2;
	int ERROR_NETWORK_ERROR = 3;
	int ERROR_FILEIO_ERROR = 4;


	boolean exists(MvInfo mediaInfo, String fileType);

	String getPath(final MvInfo mediaInfo, final String ft);

	void stop();

	boolean isCancelled();

	boolean isRunning();

	int getStatus();

	void reset();

	public boolean isEnabled();
	
	boolean checkCache( final MvInfo info, final String ft);	

	void prepare(final MvInfo info, final String fileType);
	
	boolean startDownload(final MvInfo mv, final String fileType, final long sizePerConn);
	
	
	boolean isBusy();
	
	void begin(final MvInfo mv, final String fType);
	boolean isReady();
	boolean canCache(final MvInfo mv);
	
    void finish(final MvInfo mv, final String fType);

    void clear();

    /**
     * 暂停
     */
    void pause();

	boolean isCached(final MvInfo info, final String ft);

	boolean hasFinished(final MvInfo info);

}
