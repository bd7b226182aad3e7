package com.melnodex.video.mgr;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the device's storage, by number.
 */
public class DirManager
{
    /**
     * Returns the folder for type, created when missing, ending in the separator: 2 is the
     * temporary folder, 13 the MV cache.
     */
    public static String getDir(int type)
    {
        final String name;
        switch (type)
        {
            case 2:
                name = "temp";
                break;
            case 13:
                name = "mvcache";
                break;
            default:
                throw new IllegalArgumentException("no folder " + type);
        }
        final File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
