package model;

/**
 * An MV as MvFileCache knows it: its cache file is named id + "-" + key.
 */
public class MvInfo
{
    public int id;
    public String key;
}
