/*
 * Builds PlayLists from beans whose rid is their 1-based position and checks stepping, index
 * clamping, delete by rid, the defaults of an empty list, and the equal comparison. getNext wraps
 * from the last item to the first, but getPrev stops at the first item and returns null.
 */
package com.melnodex.video.player.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.MediaBean;

@RunWith(RobolectricTestRunner.class)
public class PlayListTest
{
    private static MediaBean bean(int rid, String title)
    {
        final MediaBean bean = new MediaBean();
        bean.rid = rid;
        bean.title = title;
        return bean;
    }

    private static List<MediaBean> beans(String... titles)
    {
        final List<MediaBean> list = new ArrayList<>();
        for (String title : titles)
        {
            // Rids follow position, so "a" is 1, "b" is 2, "c" is 3.
            list.add(bean(list.size() + 1, title));
        }
        return list;
    }

    @Test
    public void buildsStepsAndEditsAPlaylist()
    {
        // The parent bean's rid 7 becomes the collection id; the third argument is the starting
        // index.
        final PlayList list = new PlayList(bean(7, "album"), beans("a", "b", "c"), 1);
        assertEquals(7, list.getCollectionId());
        assertEquals("b", list.getCurTitle());
        assertEquals("c", list.getNext().title);
        assertTrue(list.isLast());
        assertEquals("a", list.getNext().title);
        assertTrue(list.isFirst());
        assertNull(list.getPrev());
        list.setCurIndex(2);
        assertEquals("b", list.getPrev().title);

        // Removing an item before the current one keeps the current item.
        list.setCurIndex(2);
        // The argument is a rid, not an index, so this removes "a" at index 0 while "c" stays
        // current.
        list.delete(1);
        assertEquals(2, list.size());
        assertEquals("c", list.getCurTitle());
        assertEquals(3, list.getPlayingRid());
    }

    @Test
    public void deleteRemovesOnlyTheFirstMatchAndMovesBackFromTheCurrentItem()
    {
        final List<MediaBean> items = beans("a", "b", "c");
        // A second bean with rid 2 checks that delete removes only the first match.
        items.add(bean(2, "b again"));
        final PlayList list = new PlayList(null, items, 1);
        // Removing the current item at index 1 moves the current item back to "a" at index 0.
        list.delete(2);
        assertEquals(3, list.size());
        assertEquals("a", list.getCurTitle());
        // An unknown rid leaves the list unchanged.
        list.delete(99);
        assertEquals(3, list.size());
        // A removal after the current item leaves the index alone.
        list.delete(3);
        assertEquals(0, list.getCurIndex());
        assertEquals("b again", list.get(1).title);
    }

    @Test
    public void indexIsClampedAndEmptyListsHaveNoSelection()
    {
        // An index out of range, whether too large or negative, becomes 0 rather than the last
        // index.
        final PlayList list = new PlayList(null, beans("a", "b", "c"), 5);
        assertEquals(0, list.getCurIndex());
        list.setCurIndex(-3);
        assertEquals(0, list.getCurIndex());

        // With no items the index is -1, and setCurIndex cannot change it.
        final PlayList empty = new PlayList(null);
        assertEquals(-1, empty.getCurIndex());
        assertTrue(empty.isEmpty());
        assertTrue(empty.isLast());
        assertFalse(empty.isFirst());
        assertFalse(empty.isDataAvaliable());
        assertNull(empty.getNext());
        assertNull(empty.getPrev());
        assertEquals("", empty.getCurTitle());
        assertEquals(-1, empty.getPlayingRid());
        assertEquals(0, empty.getCollectionId());
        empty.setCurIndex(0);
        assertEquals(-1, empty.getCurIndex());

        empty.addAll(beans("x", "y"));
        // From index -1, getNext returns the first item once items exist.
        assertEquals("x", empty.getNext().title);
    }

    @Test
    public void listsAreEqualWithTheSameParentAndItemRidsInOrder()
    {
        final PlayList list = new PlayList(bean(7, "album"), beans("a", "b"), 0);
        // Titles and the starting index do not count; only the parent rid and the item rids in
        // order do.
        assertTrue(list.equal(new PlayList(bean(7, "other title"), beans("x", "y"), 1)));
        assertFalse(list.equal(null));
        assertFalse(list.equal(new PlayList(bean(8, "album"), beans("a", "b"), 0)));
        assertFalse(list.equal(new PlayList(null, beans("a", "b"), 0)));
        assertFalse(list.equal(new PlayList(bean(7, "album"), beans("a"), 0)));
        assertFalse(list.equal(new PlayList(bean(7, "album"), Arrays.asList(bean(2, "b"), bean(1, "a")), 0)));

        final PlayList withNull = new PlayList(null, Arrays.asList((MediaBean) null), 0);
        // A list holding a null item is never equal, not even to a list that looks the same, while
        // two empty lists without a parent are equal.
        assertFalse(withNull.equal(new PlayList(null, Arrays.asList((MediaBean) null), 0)));
        assertTrue(new PlayList(null).equal(new PlayList(null)));
    }
}
