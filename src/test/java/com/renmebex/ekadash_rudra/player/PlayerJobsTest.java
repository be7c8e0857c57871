/*
 * Drives the player from each place the app starts it: a chapter-list tap, the player's chapters
 * menu, the main screen's now-playing button, the list's menu items, a ringing call, the exit
 * dialog, and the bookmark and highlight lists. Each test then checks playback, the screen's
 * labels and notification id 2. Every test starts from setUp's book and main screen and shares the
 * service that the main screen bound. Each next screen is built from the intent the previous one
 * started, read through Robolectric shadows, so every step follows the app's own navigation.
 * AppHost.idle runs after playback starts or changes and before any state is read.
 */
package com.renmebex.ekadash_rudra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmebex.ekadash_rudra.ChapterListActivity;
import com.renmebex.ekadash_rudra.ExpandableBookmarkListActivity;
import com.renmebex.ekadash_rudra.ExpandableHighlightListActivity;
import com.renmebex.ekadash_rudra.MainActivity;
import com.renmebex.ekadash_rudra.R;
import com.renmebex.ekadash_rudra.musicplayer.MusicPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import host.AppHost;
import unnamed.BookLookup;
import unnamed.DateHelper;
import unnamed.MusicPlayerService;

/** What the player does, each started from where the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /**
     * The store that setUp filled; the highlight test adds to the same book through it.
     */
    private BookLookup lookup;
    /**
     * The main screen from setUp; tests click its buttons and read the intents it starts.
     */
    private MainActivity main;
    /**
     * The bound service itself; tests assert on it directly rather than through a screen's labels.
     */
    private MusicPlayerService player;

    @Before
    public void setUp() throws Exception {
        // Book "Ekadash" with Chapter 1..3 at ids 1..3, all three given track files, so every
        // chapter is playable and Next from Chapter 2 reaches Chapter 3.
        lookup = Albums.store("Ekadash", 1, 3, 1, 2, 3);
        main = Albums.startMain();
        // The static field is read only after startMain, which leaves the service bound; the check
        // fails setUp if it is still null.
        player = MainActivity.musicService;
        assertNotNull(player);
    }

    /**
     * Opens the chapter list as the main screen would, with callingActivity "MainActivity" and
     * appVersion 0, set up through resume.
     */
    private ChapterListActivity chapterList() {
        Intent intent = new Intent().putExtra("appVersion", 0).putExtra("callingActivity", "MainActivity");
        return Robolectric.buildActivity(ChapterListActivity.class, intent).setup().get();
    }

    /**
     * Takes the next intent `from` started, checks that it targets the player screen and builds
     * the screen from that very intent, so extras such as selectedChapterIndex, startPoint or
     * stopPoint reach it. Reading the intent consumes it, and the idle afterwards lets the queued
     * playback work finish before callers read any state.
     */
    private static MusicPlayerActivity openPlayer(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), next.getComponent().getClassName());
        MusicPlayerActivity screen = Robolectric.buildActivity(MusicPlayerActivity.class, next).setup().get();
        AppHost.idle();
        return screen;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chapterListTapPlaysTheChapterOnThePlayerScreen() throws Exception {
        ChapterListActivity list = chapterList();
        ListView rows = (ListView) list.findViewById(R.id.ChapterListView);
        // Position 1 is the second row, Chapter 2; performItemClick needs a row view, so one is
        // built from the adapter.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        MusicPlayerActivity screen = openPlayer(list);

        assertTrue(player.isPlaying());
        assertEquals("Ekadash", text(screen, R.id.txtPlayerBook));
        assertEquals("Chapter 2", text(screen, R.id.txtPlayerChapter));
        // Id 2 is the player's notification; its content intent must reopen the player screen at
        // the playing chapter's index, which is 1 for Chapter 2.
        Notification shown = shadowOf(Albums.notifications()).getNotification(2);
        Intent fromNotification = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MusicPlayerActivity.class.getName(), fromNotification.getComponent().getClassName());
        assertEquals(1, fromNotification.getIntExtra("selectedChapterIndex", -1));

        // Play/pause toggles: the first click pauses and the second resumes.
        screen.findViewById(R.id.btnPlayPause).performClick();
        assertFalse(player.isPlaying());
        screen.findViewById(R.id.btnPlayPause).performClick();
        assertTrue(player.isPlaying());
        // Next moves from Chapter 2 to Chapter 3; the label only updates after the idle.
        screen.findViewById(R.id.btnNext).performClick();
        AppHost.idle();
        assertEquals("Chapter 3", text(screen, R.id.txtPlayerChapter));
        assertTrue(player.isPlaying());
    }

    @Test
    public void playerMenuPicksAnotherChapterFromTheList() throws Exception {
        Intent fromMain = new Intent().putExtra("appVersion", 0).putExtra("callingActivity", "MainActivity");
        // A list opened from the main screen and then paused stays alive in the background, so the
        // final assertion can check that the second list, opened from the player's menu, did not
        // add rows to it.
        ActivityController<ChapterListActivity> first = Robolectric.buildActivity(ChapterListActivity.class, fromMain).setup().pause();
        // Loads Chapter 1 straight on the service, so the player screen opens on an active chapter
        // without a list tap.
        player.playSegment("Ekadash", "Chapter 1", 0, 0, 0, 0);
        Intent intent = new Intent().putExtra("selectedBookName", "Ekadash").putExtra("selectedChapterIndex", 0);
        ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        MusicPlayerActivity screen = controller.get();
        // The chapters item starts the list for a result; the player is paused before that list is
        // built, as it would be when the list covers it.
        shadowOf(screen).clickMenuItem(R.id.player_menu_chapters);
        Intent forList = shadowOf(screen).getNextStartedActivityForResult().intent;
        controller.pause();
        ChapterListActivity list = Robolectric.buildActivity(ChapterListActivity.class, forList).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.ChapterListView);
        // Row 2 is Chapter 3: picking it must set result code 1 and finish the list. No result is
        // handed back to the player screen here; after it resumes and idles, it must still show
        // Chapter 3 and keep playing.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);

        assertEquals(1, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
        controller.resume();
        AppHost.idle();
        assertEquals("Chapter 3", text(screen, R.id.txtPlayerChapter));
        assertTrue(player.isPlaying());
        // The list opened before the menu's list still lists each chapter once.
        assertEquals(3, ((ListView) first.resume().get().findViewById(R.id.ChapterListView)).getCount());
    }

    @Test
    public void nowPlayingButtonOpensThePlayingChapter() throws Exception {
        // With no bound service the button only shows a toast. With the service bound but nothing
        // loaded, it shows the same toast.
        MainActivity.musicService = null;
        main.findViewById(R.id.button3).performClick();
        assertEquals("No track currently playing", ShadowToast.getTextOfLatestToast());
        MainActivity.musicService = player;
        main.findViewById(R.id.button3).performClick();
        assertEquals("No track currently playing", ShadowToast.getTextOfLatestToast());

        // Once Chapter 3 plays, the same button opens the player with callingActivity
        // "SHORTCUT-MENU-ON-HOME-SCREEN".
        player.playSegment("Ekadash", "Chapter 3", 0, 0, 0, 0);
        AppHost.idle();
        main.findViewById(R.id.button3).performClick();
        MusicPlayerActivity screen = openPlayer(main);
        assertEquals("SHORTCUT-MENU-ON-HOME-SCREEN", screen.getIntent().getStringExtra("callingActivity"));
        assertEquals("Chapter 3", text(screen, R.id.txtPlayerChapter));
    }

    @Test
    public void openActivePlayerItemOpensTheLoadedChapter() throws Exception {
        // The active-player item opens the player at whatever chapter the service has loaded;
        // Chapter 2 gives index 1.
        player.playSegment("Ekadash", "Chapter 2", 0, 0, 0, 0);
        AppHost.idle();
        ChapterListActivity list = chapterList();
        shadowOf(list).clickMenuItem(R.id.SC_OpenActivePlayer);
        MusicPlayerActivity screen = openPlayer(list);
        assertEquals(1, screen.getIntent().getIntExtra("selectedChapterIndex", -1));
        assertEquals("Chapter 2", text(screen, R.id.txtPlayerChapter));
    }

    @Test
    public void stopPlayerItemReturnsToTheMainScreenAndStopsPlayback() throws Exception {
        player.playSegment("Ekadash", "Chapter 2", 0, 0, 0, 0);
        AppHost.idle();
        assertNotNull(shadowOf(Albums.notifications()).getNotification(2));
        // Tells the main screen that the user is leaving it, as happens when another screen opens
        // over it.
        ShadowInstrumentation.getInstrumentation().callActivityOnUserLeaving(main);
        ChapterListActivity list = chapterList();
        // Stop must start the main screen and finish the list.
        shadowOf(list).clickMenuItem(R.id.SC_StopPlayer);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(list.isFinishing());

        // Robolectric does not apply CLEAR_TOP: without SINGLE_TOP in the intent or the manifest,
        // Android destroys the running MainActivity, as here, and creates a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertEquals(ActivityInfo.LAUNCH_MULTIPLE, main.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
        // After the old main screen is destroyed, playback must be stopped and notification 2 must
        // be gone.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
        assertFalse(player.isPlaying());
        assertNull(shadowOf(Albums.notifications()).getNotification(2));
    }

    @Test
    public void ringingCallPausesThePlayingChapter() throws Exception {
        player.playSegment("Ekadash", "Chapter 1", 0, 0, 0, 0);
        AppHost.idle();
        assertTrue(player.isPlaying());
        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow reports the ringing state to the app's listener; the player must pause but
        // keep the chapter loaded, unlike quitting below.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        AppHost.idle();
        assertFalse(player.isPlaying());
        assertTrue(player.isChapterLoaded());
    }

    @Test
    public void quittingStopsPlayback() throws Exception {
        player.playSegment("Ekadash", "Chapter 1", 0, 0, 0, 0);
        AppHost.idle();
        assertTrue(player.isPlaying());

        // Back opens the exit dialog rather than finishing at once. Yes must finish the main
        // screen, stop playback, unload the chapter and cancel notification 2.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.button_yes).performClick();
        AppHost.idle();

        assertTrue(main.isFinishing());
        assertFalse(player.isPlaying());
        assertFalse(player.isChapterLoaded());
        assertNull(shadowOf(Albums.notifications()).getNotification(2));
    }

    @Test
    public void bookmarkAddedOnThePlayerScreenIsListedAndPlaysFromItsPosition() throws Exception {
        ChapterListActivity list = chapterList();
        ListView rows = (ListView) list.findViewById(R.id.ChapterListView);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        MusicPlayerActivity screen = openPlayer(list);
        // Advancing the main looper by two seconds moves the position to at least 2000 ms. The
        // bookmark saved at that position is listed as "Bookmark at 00:02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int position = player.getPosition();
        assertTrue(position >= 2000);
        screen.findViewById(R.id.btnBookmark).performClick();

        // This main-screen button opens the bookmark list. The group joins book and chapter as
        // "Ekadash: Chapter 2", the child is the bookmark's label, and its detail line is the date
        // it was made, today.
        main.findViewById(R.id.identity_button1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ExpandableBookmarkListActivity bookmarks = Robolectric.buildActivity(ExpandableBookmarkListActivity.class, next).setup().get();
        ExpandableListView listView = (ExpandableListView) bookmarks.findViewById(R.id.expandable_list);
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        assertEquals("Ekadash: Chapter 2", adapter.getGroup(0));
        assertEquals("Bookmark at 00:02", adapter.getChild(0, 0));
        assertEquals(new DateHelper(main).getTodayDate(), ((TextView) adapter.getChildView(0, 0, true, null, listView)
                .findViewById(R.id.txtSubordinateDetails)).getText().toString());

        // Playback is stopped first, so the bookmark tap has to start it anew. The player intent
        // carries the saved position as the string startPoint, and playback picks up at or after
        // it.
        player.stopPlayback();
        listView.expandGroup(0);
        // The group is expanded first: group 0 is then flat position 0 and its first child is
        // position 1.
        listView.performItemClick(adapter.getChildView(0, 0, true, null, listView), 1, 0);
        MusicPlayerActivity replay = openPlayer(bookmarks);
        assertEquals(String.valueOf(position), replay.getIntent().getStringExtra("startPoint"));
        assertTrue(player.isPlaying());
        assertEquals("Chapter 2", player.getCurrentTrackInfo()[1]);
        assertTrue(player.getPosition() >= position);
    }

    @Test
    public void downloadedAlbumHighlightIsListedAndPlaysItsSegment() throws Exception {
        // A highlight "Opening verse" on Chapter 2 of the book, from 1000 ms to 3000 ms.
        lookup.addHighlight(lookup.getBookId("Ekadash"), 2, "Opening verse", "Sage", 1000, 3000);

        // This main-screen button opens the highlight list.
        main.findViewById(R.id.button2).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ExpandableHighlightListActivity highlights = Robolectric.buildActivity(ExpandableHighlightListActivity.class, next).setup().get();
        ExpandableListView listView = (ExpandableListView) highlights.findViewById(R.id.expandable_list);
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        assertEquals("Ekadash: Chapter 2", adapter.getGroup(0));
        assertEquals("Opening verse", adapter.getChild(0, 0));

        listView.expandGroup(0);
        listView.performItemClick(adapter.getChildView(0, 0, true, null, listView), 1, 0);
        MusicPlayerActivity screen = openPlayer(highlights);
        assertEquals("3000", screen.getIntent().getStringExtra("stopPoint"));
        // The track info lists index, chapter, book, start and stop as strings: index "1" for
        // Chapter 2, and the segment 1000..3000 taken from the highlight.
        assertEquals(Arrays.asList("1", "Chapter 2", "Ekadash", "1000", "3000"), Arrays.asList(player.getCurrentTrackInfo()));
        assertTrue(player.isPlaying());
    }
}
