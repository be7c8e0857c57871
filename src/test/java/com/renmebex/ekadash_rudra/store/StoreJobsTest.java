/*
 * End-to-end tests that start each store job from the screen and dialog button the app offers.
 * After the downloads end, they check the book database through BookLookup, the album folder, the
 * notification and the broadcasts. The book Rudra has three chapters, ids 201 to 203. Status 0
 * marks a track that is not downloaded and status 1 one that is, as the assertions use them. Every
 * test starts from Store.reset.
 */
package com.renmebex.ekadash_rudra.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renmebex.ekadash_rudra.ChapterListActivity;
import com.renmebex.ekadash_rudra.DownloadManagerActivity;
import com.renmebex.ekadash_rudra.DownloadManagerNewActivity;
import com.renmebex.ekadash_rudra.MainActivity;
import com.renmebex.ekadash_rudra.R;
import com.renmebex.ekadash_rudra.musicplayer.MusicPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.AppHost;
import unnamed.BookLookup;
import unnamed.ChapterInfo;

/** What the album store does, each started from where the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * Recreated for each test after the reset, so it reads the store as that test left it.
     */
    private BookLookup lookup;

    @Before
    public void setUp() {
        Store.reset();
        lookup = new BookLookup(Store.app());
    }

    @Test
    public void downloadButtonDefaultDownloadsTheAlbumAndEveryTrack() throws Exception {
        MainActivity main = AppHost.startMain();
        main.findViewById(R.id.button_download).performClick();
        // In the download dialog, button 1 is Default, which fetches the album and every track.
        Store.click(R.id.dialog_button_1); // Default
        Store.open(DownloadManagerActivity.class);
        Store.waitForDownloads();

        // The chapters come back in album order, so index 0 is the first chapter.
        ChapterInfo[] chapters = lookup.getAllChapters("Rudra");
        assertEquals(3, chapters.length);
        assertEquals("Rudra Invocation", chapters[0].getTitle());
        // getChaptersByStatus answers null, not an empty array, when no chapter has that status.
        assertNull(lookup.getChaptersByStatus("Rudra", 0));
        for (ChapterInfo chapter : chapters) {
            // The stub's copy, relative to the working directory; equal lengths catch a truncated
            // download.
            File served = new File("stubs/content-server/Rudra/" + chapter.getFileName() + ".mp3");
            assertEquals(new File(Store.folder("Rudra"), chapter.getFileName() + ".mp3").getPath(), chapter.getPath());
            assertEquals(served.length(), new File(chapter.getPath()).length());
        }
        // The album information brings two highlights with it.
        assertEquals(2, lookup.getHighlights("Rudra").size());
        assertTrue(Store.notificationText().contains("all tracks are downloaded"));
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.renmebex.ekadash_rudra.updateui".equals(intent.getAction())));
    }

    @Test
    public void customDownloadThenOneTrackFromTheChapterList() throws Exception {
        MainActivity main = AppHost.startMain();
        main.findViewById(R.id.button_download).performClick();
        // Custom, then Proceed, stores only the album information, so all three tracks stay at
        // status 0.
        Store.click(R.id.dialog_button_2); // Custom
        Store.click(R.id.dialog_button_1); // Proceed
        Store.open(DownloadManagerActivity.class);
        Store.waitForDownloads();
        assertEquals(3, lookup.getChaptersByStatus("Rudra", 0).length);

        ChapterListActivity list = Store.open(ChapterListActivity.class);
        assertEquals(3, ((ListView) list.findViewById(R.id.ChapterListView)).getAdapter().getCount());
        // Row 1 is the second chapter, id 202, stored as track2.
        Store.tapRow(list, R.id.ChapterListView, 1);
        Store.click(R.id.okButton); // Only This
        DownloadManagerNewActivity screen = Store.open(DownloadManagerNewActivity.class);
        Store.waitForDownloads();

        // Only the tapped chapter changes to status 1; its neighbours stay at 0.
        assertEquals(0, lookup.getChapterStatus(201));
        assertEquals(1, lookup.getChapterStatus(202));
        assertEquals(0, lookup.getChapterStatus(203));
        assertTrue(new File(Store.folder("Rudra"), "track2.mp3").isFile());
        // The single queued track is the first row of the download screen.
        View play = ((ViewGroup) screen.findViewById(R.id.download_rows)).getChildAt(0).findViewById(R.id.icon_play_view);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick(); // the finished track plays
        Intent player = Store.started(MusicPlayerActivity.class);
        assertEquals("Rudra", player.getStringExtra("selectedBookName"));
        // The index is the row's position, 1, not the chapter id 202.
        assertEquals(1, player.getIntExtra("selectedChapterIndex", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void replaceCleansTheAlbumAndDownloadsItAgain() throws Exception {
        // Update with appVersion 1 fills the album first, so that Replace has something to clear.
        Store.download("Rudra", 1, "Update", "MainActivity");
        // A bookmark and a stray file that Replace must remove.
        lookup.addBookmark("Rudra", 201, "mark", 1000, "today");
        File stray = new File(Store.folder("Rudra"), "old.mp3");
        assertTrue(stray.createNewFile());

        MainActivity main = AppHost.startMain();
        main.findViewById(R.id.button_download).performClick();
        Store.click(R.id.dialog_button_1); // Replace
        Store.click(R.id.dialog_button_1); // Yes
        // Built by hand instead of through open, so the mode extra can be checked before the
        // activity runs.
        Intent intent = Store.started(DownloadManagerActivity.class);
        assertEquals("Replace", intent.getStringExtra("DOWNLOAD_MODE"));
        Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup();
        Store.waitForDownloads();

        assertFalse(stray.exists());
        assertTrue(lookup.getBookmarks().isEmpty());
        // Null means every track ended at status 1 again.
        assertNull(lookup.getChaptersByStatus("Rudra", 0));
        assertTrue(new File(Store.folder("Rudra"), "track3.mp3").isFile());
    }

    @Test
    public void deleteDataFromTheChapterListMenu() throws Exception {
        Store.download("Rudra", 1, "Update", "MainActivity");
        lookup.addBookmark("Rudra", 202, "mark", 1000, "today");
        MainActivity main = AppHost.startMain();
        // This button leads to the chapter list, which open then builds.
        main.findViewById(R.id.buyFullVersion).performClick();
        ChapterListActivity list = Store.open(ChapterListActivity.class);

        shadowOf(list).clickMenuItem(R.id.SC_DeleteData);
        Store.click(R.id.okButton); // Yes

        assertFalse(lookup.hasBook("Rudra"));
        assertTrue(lookup.getHighlights("Rudra").isEmpty());
        assertTrue(lookup.getBookmarks().isEmpty());
        // The folder itself stays; only its contents go.
        assertEquals(0, Store.folder("Rudra").list().length);
        assertTrue(list.isFinishing());
    }
}
