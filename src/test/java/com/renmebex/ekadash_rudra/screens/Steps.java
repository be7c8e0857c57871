package com.renmebex.ekadash_rudra.screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renmebex.ekadash_rudra.DownloadManagerActivity;
import com.renmebex.ekadash_rudra.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import host.AppHost;
import unnamed.BookLookup;

/** Steps the screens' tests share. */
final class Steps {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until done holds (the downloads run on real threads), at most 20 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        AppHost.waitFor(done, 400);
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
