/*
 * Checks the rules that playback rests on. Each test builds its own books through Albums and
 * starts the main screen, so MainActivity.musicService is bound. Covered are: a chapter whose
 * track file is gone is refused; a segment stops at its stop point and replays from its start;
 * next and previous skip chapters with no file and stop at either end; and bookmarks are grouped
 * and ordered in their list.
 */
package com.renmebex.ekadash_rudra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.renmebex.ekadash_rudra.ChapterListActivity;
import com.renmebex.ekadash_rudra.ExpandableBookmarkListActivity;
import com.renmebex.ekadash_rudra.MainActivity;
import com.renmebex.ekadash_rudra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import host.AppHost;
import unnamed.BookLookup;
import unnamed.MusicPlayerService;

/** The rules that the player's work rests on. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    @Test
    public void chapterWithoutItsFileIsNotPlayed() throws Exception {
        // Both chapters are marked downloaded, then Chapter 1's file is deleted, so its record
        // still points to a path that no longer exists.
        BookLookup lookup = Albums.store("Ekadash", 1, 2, 1, 2);
        new File(lookup.getAllChapters("Ekadash")[0].getPath()).delete();
        Albums.startMain();

        Intent intent = new Intent().putExtra("appVersion", 0).putExtra("callingActivity", "MainActivity");
        ChapterListActivity list = Robolectric.buildActivity(ChapterListActivity.class, intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.ChapterListView);
        // Tapping that row must show the playlist error toast, start no player screen and leave
        // nothing loaded. A request for Chapter 3, which was never stored, returns false.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        assertEquals("Sorry. Error occured while building playlist", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(MainActivity.musicService.isChapterLoaded());
        assertFalse(MainActivity.musicService.playSegment("Ekadash", "Chapter 3", 0, 0, 0, 0));
    }

    @Test
    public void segmentStopsAtItsStopPointAndReplaysFromItsStart() throws Exception {
        Albums.store("Ekadash", 1, 1, 1);
        Albums.startMain();
        MusicPlayerService player = MainActivity.musicService;

        // Segment 1000..2500 ms: playing starts at 1000 ms and is still running 1000 ms later.
        // After another 1000 ms it has passed 2500, so it stops, reports exactly 2500 and removes
        // notification 2.
        assertTrue(player.playSegment("Ekadash", "Chapter 1", 1000, 2500, 0, 0));
        AppHost.idle();
        assertEquals(1000, player.getPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(player.isPlaying());
        assertEquals(2500, player.getPosition());
        assertNull(shadowOf(Albums.notifications()).getNotification(2));

        // Resuming after the stop point restarts at the segment's start, 1000, not at 2500, and
        // brings the notification back.
        player.resume();
        AppHost.idle();
        assertTrue(player.isPlaying());
        assertEquals(1000, player.getPosition());
        assertNotNull(shadowOf(Albums.notifications()).getNotification(2));
    }

    @Test
    public void nextAndPreviousStayWithinTheDownloadedChapters() throws Exception {
        // Chapters 1 and 3 have files and Chapter 2 does not, so only those two can be reached by
        // skipping.
        Albums.store("Ekadash", 1, 3, 1, 3);
        Albums.startMain();
        MusicPlayerService player = MainActivity.musicService;

        player.playSegment("Ekadash", "Chapter 1", 0, 0, 0, 0);
        // Previous on the first playable chapter stays put. Next skips the undownloaded Chapter 2,
        // and the index field reads "2", Chapter 3's place among all three chapters counting from
        // 0. Next on the last one stays on Chapter 3 and keeps playing.
        player.skipPrevious();
        assertEquals("Chapter 1", player.getCurrentTrackInfo()[1]);
        player.skipNext();
        assertEquals("Chapter 3", player.getCurrentTrackInfo()[1]);
        assertEquals("2", player.getCurrentTrackInfo()[0]);
        player.skipNext();
        assertEquals("Chapter 3", player.getCurrentTrackInfo()[1]);
        AppHost.idle();
        assertTrue(player.isPlaying());
    }

    @Test
    public void bookmarksAreGroupedByBookAndChapter() throws Exception {
        // Ekadash has three chapters with only Chapter 1 downloaded; Rudra has one chapter, id 11,
        // with no file. Bookmarks are added below on chapters without files too.
        BookLookup lookup = Albums.store("Ekadash", 1, 3, 1);
        Albums.store("Rudra", 11, 1);
        Albums.startMain();
        // Built before any bookmark exists, the list shows its empty text.
        ExpandableBookmarkListActivity empty = Robolectric.buildActivity(ExpandableBookmarkListActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_list_text).getVisibility());

        // Added out of order: groups come out by book, then chapter, and within Ekadash Chapter 1
        // "a" comes before "b", though "b" was added first.
        lookup.addBookmark("Ekadash", 3, "c", 500, "01/01/2024");
        lookup.addBookmark("Rudra", 11, "d", 100, "01/01/2024");
        lookup.addBookmark("Ekadash", 1, "b", 900, "01/01/2024");
        lookup.addBookmark("Ekadash", 1, "a", 200, "01/01/2024");
        ExpandableBookmarkListActivity list = Robolectric.buildActivity(ExpandableBookmarkListActivity.class).setup().get();
        ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(R.id.expandable_list)).getExpandableListAdapter();

        assertEquals(View.GONE, list.findViewById(R.id.empty_list_text).getVisibility());
        assertEquals(3, adapter.getGroupCount());
        assertEquals("Ekadash: Chapter 1", adapter.getGroup(0));
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("a", adapter.getChild(0, 0));
        assertEquals("b", adapter.getChild(0, 1));
        assertEquals("Ekadash: Chapter 3", adapter.getGroup(1));
        assertEquals("Rudra: Chapter 1", adapter.getGroup(2));
    }
}
