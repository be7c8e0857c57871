/*
 * Tests of the rules behind store downloads, all on the free book Ekadash. Its four chapters have
 * ids 101 to 104 and files named track1 and so on. setUp stores the book the way a Custom download
 * does, with every track not downloaded, and each test builds on that. The tests then check
 * statuses through BookLookup and files in the album folder.
 */
package com.renmebex.ekadash_rudra.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmebex.ekadash_rudra.ChapterListActivity;
import com.renmebex.ekadash_rudra.DownloadManagerNewActivity;
import com.renmebex.ekadash_rudra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BookLookup;
import unnamed.ChapterInfo;

/** The rules that the album store's work rests on. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    private BookLookup lookup;

    @Before
    public void setUp() throws Exception {
        Store.reset();
        lookup = new BookLookup(Store.app());
        // The chapterWise tag with appVersion 0 stores only the album information, leaving all
        // four tracks at status 0.
        Store.download("Ekadash", 0, "Update", "chapterWise");
    }

    @Test
    public void aRowNotDownloadedOffersTheDownloadOfAllMissingTracks() throws Exception {
        // No component is needed; buildActivity fills it in.
        Intent intent = new Intent().putExtra("appVersion", 0).putExtra("callingActivity", "MainActivity");
        ChapterListActivity list = Robolectric.buildActivity(ChapterListActivity.class, intent).setup().get();
        Store.tapRow(list, R.id.ChapterListView, 0);
        TextView header = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogHeaderTextView);
        // Row 0 is not downloaded, so the dialog offers the missing tracks instead of playing.
        assertEquals("This Track is not downloaded.", header.getText().toString());

        // yesButton chooses All, queueing every missing track, not only the tapped one.
        Store.click(R.id.yesButton); // All
        Store.open(DownloadManagerNewActivity.class);
        Store.waitForDownloads();
        assertNull(lookup.getChaptersByStatus("Ekadash", 0));
        assertEquals(4, lookup.getChaptersByStatus("Ekadash", 1).length);
    }

    @Test
    public void aCancelledRowIsNotDownloaded() throws Exception {
        // With DOWNLOAD_ONLY_SELECTED_CHAPTER false, every track at status 0 is queued: four here.
        Intent intent = new Intent(Store.app(), DownloadManagerNewActivity.class)
                .putExtra("DOWNLOAD_ONLY_SELECTED_CHAPTER", false).putExtra("selectedBookName", "Ekadash");
        // Holding the queue keeps its task from taking the next track until the row is cancelled.
        synchronized (DownloadManagerNewActivity.downloadItems) {
            DownloadManagerNewActivity screen = Robolectric.buildActivity(DownloadManagerNewActivity.class, intent).setup().get();
            assertEquals(4, DownloadManagerNewActivity.pendingDownloads);
            // Row 1 is the second track, chapter 102 with file track2.
            View row = ((ViewGroup) screen.findViewById(R.id.download_rows)).getChildAt(1);
            row.findViewById(R.id.icon_close_view).performClick();
            // The cancel drops the pending count from 4 to 3 while the row stays in the list.
            assertEquals(3, DownloadManagerNewActivity.pendingDownloads);
            assertEquals(View.GONE, row.findViewById(R.id.progress_info_container).getVisibility());
        }
        // Once the lock is released, the remaining three tracks download.
        Store.waitForDownloads();
        assertEquals(0, lookup.getChapterStatus(102));
        assertFalse(new File(Store.folder("Ekadash"), "track2.mp3").exists());
        assertEquals(3, lookup.getChaptersByStatus("Ekadash", 1).length);
    }

    @Test
    public void updateKeepsTracksOnDiskAndFailsTracksMissingOnTheServer() throws Exception {
        // An older stored version, 0.9, makes Update fetch the album information again; afterwards
        // the version reads 1.0.
        new AppHelper().putStringPreference(Store.app(), AppConfig.demoXmlVersionKey, "0.9");
        // Chapter 105 points to track9, which the content server does not serve, so its download
        // must fail.
        lookup.saveChapter(lookup.getBookId("Ekadash"), new ChapterInfo(105, "Lost Chant", 5, "00:04", "track9", 0, null, 4176));
        // A 3-byte track1 already on disk: Update must leave it as is and still mark chapter 101
        // as downloaded.
        File kept = new File(Store.folder("Ekadash"), "track1.mp3");
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write(new byte[] { 1, 2, 3 });
        }

        Store.download("Ekadash", 0, "Update", "MainActivity");
        assertEquals("1.0", new AppHelper().getStringPreference(Store.app(), AppConfig.demoXmlVersionKey));
        assertEquals(3, kept.length());
        assertEquals(1, lookup.getChapterStatus(101));
        assertEquals(1, lookup.getChapterStatus(104));
        assertEquals(0, lookup.getChapterStatus(105));
        // The failed chapter 105 is counted in the notification.
        assertTrue(Store.notificationText().contains("1 tracks could not be downloaded"));

        // The single-track downloader fails it the same way, and says so on its row.
        Intent intent = new Intent(Store.app(), DownloadManagerNewActivity.class)
                .putExtra("DOWNLOAD_ONLY_SELECTED_CHAPTER", false).putExtra("selectedBookName", "Ekadash");
        // Only chapter 105 is still at status 0, so the queue holds just that one item.
        DownloadManagerNewActivity screen = Robolectric.buildActivity(DownloadManagerNewActivity.class, intent).setup().get();
        Store.waitForDownloads();
        assertEquals(0, lookup.getChapterStatus(105));
        assertEquals(1, DownloadManagerNewActivity.downloadItems.size());
        TextView title = (TextView) ((ViewGroup) screen.findViewById(R.id.download_rows)).getChildAt(0).findViewById(R.id.progress_message);
        assertEquals("Lost Chant - download failed", title.getText().toString());
        // No partial track9 file is left behind after the failure.
        assertEquals(0, Store.folder("Ekadash").list((dir, name) -> name.startsWith("track9")).length);
    }
}
