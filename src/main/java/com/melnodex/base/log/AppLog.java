package com.melnodex.base.log;

/**
 * Writes to Android's log.
 */
public class AppLog
{
    public static void debug(String tag, String msg)
    {
        Log.d(tag, msg);
    }
}
