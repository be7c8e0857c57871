/*
 * Test helpers for the store tests. They reset the downloaders' static state and the host's
 * storage, content server and media scanner, and press dialog buttons and list rows. They follow
 * the intents the app starts into newly built activities and poll until the background downloads
 * end. reset must run before each test because the queue lives in statics. started consumes
 * recorded intents in order, so open builds from the first match and any intents skipped on the
 * way are gone.
 */
package com.renmebex.ekadash_rudra.store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.renmebex.ekadash_rudra.DownloadManagerActivity;
import com.renmebex.ekadash_rudra.DownloadManagerNewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import host.AppHost;

/** Steps the store's tests share. */
final class Store {

    private Store() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The downloaders keep their queue in statics, which outlive a test. */
    static void reset() {
        // The activity is only constructed, never set up through Robolectric, so no lifecycle
        // method runs; it serves only to reach clearDownloads.
        new DownloadManagerNewActivity().clearDownloads();
        AppHost.mountStorage();
        AppHost.startContentServer();
        AppHost.mediaScannerIdle();
    }

    static File folder(String book) {
        // The relative path goes in as the type argument, so each book gets its own subfolder of
        // the app's external files directory.
        return app().getExternalFilesDir(".system data/SO/android/secured/" + book);
    }

    /** Idles the main looper until every download has ended (they run on real threads), at most 10 s. */
    static void waitForDownloads() throws InterruptedException {
        // All four must hold at once: both DownloadManagerActivity tasks cleared, and the new
        // downloader's task cleared with its pending count at zero.
        BooleanSupplier done = () -> DownloadManagerActivity.downloadTask == null && DownloadManagerActivity.fileDownloadTask == null
                && DownloadManagerNewActivity.downloadTask == null && DownloadManagerNewActivity.pendingDownloads == 0;
        // 200 tries of 50 ms give the 10 s limit; the loop ends early once done holds.
        AppHost.waitFor(done, 200);
        // One more pass runs main-thread messages posted as the last download ended, so their
        // effects are visible to the assertions.
        AppHost.idle();
        assertTrue(done.getAsBoolean());
    }

    /** Clicks a button of the dialog showing last. */
    static void click(int buttonId) {
        // A null dialog or a button id missing from it ends in a NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        AppHost.idle();
    }

    static void tapRow(Activity list, int listId, int position) {
        ListView rows = (ListView) list.findViewById(listId);
        // getView builds a fresh row for the position, which is passed as both the position and
        // the row id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        AppHost.idle();
    }

    /** The next activity started in the app for target, skipping others. */
    static Intent started(Class<?> target) {
        // Each call removes an intent from Robolectric's record, so intents skipped here are lost
        // to later calls.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        // Unlike a null answer, a missing start fails the test at once.
        throw new AssertionError(target.getSimpleName() + " was not started");
    }

    static <T extends Activity> T open(Class<T> target) {
        // Robolectric records a start without launching it, so the activity is built and set up
        // here from the recorded intent.
        T activity = Robolectric.buildActivity(target, started(target)).setup().get();
        AppHost.idle();
        return activity;
    }

    /** Downloads the book as MainActivity's dialogs ask DownloadManagerActivity to. */
    static void download(String book, int appVersion, String mode, String tag) throws InterruptedException {
        Intent intent = new Intent(app(), DownloadManagerActivity.class).putExtra("selectedBookName", book)
                .putExtra("DOWNLOAD_MODE", mode).putExtra("appVersion", appVersion).putExtra("TAG", tag);
        Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup();
        // Blocks until every downloader is idle, so callers can check disk and database right
        // away.
        waitForDownloads();
    }

    /** The text of the download notification (id 1). */
    static String notificationText() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        // String.valueOf turns a missing text into "null" instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
