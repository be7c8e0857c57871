package com.renmebex.ekadash_rudra.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.renmebex.ekadash_rudra.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import host.AppHost;
import unnamed.BookLookup;
import unnamed.ChapterInfo;

/** Test fixture: albums stored through BookLookup as the downloader leaves them, and the main screen. */
final class Albums {

    private Albums() {
    }

    /**
     * Stores chapters "Chapter 1".."Chapter count" of the book (ids firstId, firstId + 1, ...);
     * the numbered ones in downloaded get a track file in the book's folder.
     */
    static BookLookup store(String book, int firstId, int count, int... downloaded) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        BookLookup lookup = new BookLookup(context);
        int bookId = lookup.addBook(book);
        for (int n = 1; n <= count; n++) {
            lookup.saveChapter(bookId, new ChapterInfo(firstId + n - 1, "Chapter " + n, n, "00:05", "track" + n, 0, null, 64));
        }
        File dir = context.getExternalFilesDir(".system data/SO/android/secured/" + book);
        dir.mkdirs();
        for (int n : downloaded) {
            File track = new File(dir, "track" + n + ".mp3");
            try (FileOutputStream out = new FileOutputStream(track)) {
                out.write(new byte[64]);
            }
            lookup.setChapterDownloaded(firstId + n - 1, track.getPath());
        }
        return lookup;
    }

    /** The main screen with the player service bound, as the launcher leaves it. */
    static MainActivity startMain() {
        MainActivity main = AppHost.startMain();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
