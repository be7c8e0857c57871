package com.renmebex.ekadash_rudra.screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renmebex.ekadash_rudra.DownloadManagerActivity;
import com.renmebex.ekadash_rudra.MainActivity;
import com.renmebex.ekadash_rudra.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.function.BooleanSupplier;

import host.AppHost;
import unnamed.BookLookup;

/** Steps the screens' tests share. */
final class Steps {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until done holds (the downloads run on real threads), at most 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            AppHost.idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The next activity that activity started, skipping others, or null. */
    static Intent started(Activity activity, Class<?> target) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        return null;
    }

    static MainActivity startMain(Intent intent) {
        AppHost.mountStorage();
        AppHost.bindPlayer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppHost.idle();
        return main;
    }

    /**
     * Device state: the media scanner is idle, so its URI answers no row (FileUtilities.hasMediaVolume
     * reads it; Robolectric's own media provider has no such column).
     */
    static void mediaScannerIdle() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return new MatrixCursor(columns); }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
    }

    /** Stores a book's album information file the way the Custom download does. */
    static void storeBook(int appVersion) throws InterruptedException {
        AppHost.startContentServer();
        AppHost.mountStorage();
        final String book = app().getString(appVersion == 0 ? R.string.freeBookName : R.string.premiumBookName);
        Intent intent = new Intent(app(), DownloadManagerActivity.class).putExtra("selectedBookName", book)
                .putExtra("DOWNLOAD_MODE", "Update").putExtra("appVersion", appVersion).putExtra("TAG", "chapterWise");
        Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup();
        waitFor(() -> new BookLookup(app()).hasBook(book));
    }
}
