package model;

import java.util.ArrayList;

/**
 * The list that the player's data classes, such as PlayList, extend.
 */
public class DataList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;
}
