package model;

/**
 * One item of a PlayList.
 */
public class MediaBean {
    public int rid;
    public String title;
}
