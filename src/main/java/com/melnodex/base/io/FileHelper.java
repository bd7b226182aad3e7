package com.melnodex.base.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileHelper
{
    /**
     * Copies the bytes of from into to, replacing it; true only when the copy succeeded.
     */
    public static boolean copyFile(File from, File to)
    {
        try
        {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
