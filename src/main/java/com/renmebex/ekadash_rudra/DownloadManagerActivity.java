/*
 * Runs a book's download in two stages on static AsyncTasks: AlbumInfoTask fetches album.xml into
 * the book folder through downloadFile and loads it into BookLookup with storeAlbum, then either
 * opens the chapter list so tracks can be picked, or starts TrackTask, which fetches each chapter
 * whose status is 0. Both tasks report through showStatus, which keeps the text and percent in
 * static fields and writes them to the screen that onResume registered, so a reopened screen picks
 * up the current state. A shared DownloadController holds the open connection so that stop() can
 * abort it. DownloadManagerNewActivity reuses downloadFile, contentUrl and bookFolder for single
 * tracks.
 */
package com.renmebex.ekadash_rudra;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Xml;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BookLookup;
import unnamed.ChapterInfo;
import unnamed.FileUtilities;
import unnamed.NotificationHelper;

/**
 * Downloads a book's album information file into BookLookup and, unless the TAG is "chapterWise",
 * every track not downloaded yet into the book's folder. The tasks are static, so a download runs
 * on while this screen is closed; opening it again shows the running download.
 */
public class DownloadManagerActivity extends AppCompatActivity {

    /**
     * Broadcast after the album task ends, whether or not it stored anything, after each track
     * reaches 100 percent, and when the track task finishes.
     */
    public static final String UPDATE_UI_ACTION = "com.renmebex.ekadash_rudra.updateui";

    /** The album information file's download; null when idle. */
    public static AsyncTask<Void, Void, Boolean> downloadTask;
    /** The tracks' download; null when idle. */
    public static AsyncTask<Void, Integer, Integer> fileDownloadTask;
    /**
     * Created anew by each startDownload; both tasks read this static field when they call
     * downloadFile, so they use the holder of the latest download.
     */
    public static DownloadController downloadController;
    /** 0 for the free book, 1 for the full one: the book of the last download started. */
    public static int appVersion;

    /**
     * The last status shown, with progress below it; both outlive the screen so that onResume can
     * redraw them.
     */
    private static String statusText;
    private static int progress;
    /**
     * Set in onResume and cleared in onPause only while it is still this instance, so a paused
     * older screen cannot unregister a newer one.
     */
    private static DownloadManagerActivity visibleScreen;

    TextView statusView;
    ProgressBar progressBar;

    /**
     * Holds the connection in use, so that stop() can abort a transfer blocked in a read.
     */
    public static class DownloadController {

        /**
         * Only the last connection opened is held, so stop() reaches only that one.
         */
        private HttpURLConnection connection;

        /**
         * A connect slower than 15 s or a read stalled past 30 s throws an IOException, which
         * downloadFile turns into a false result.
         */
        synchronized HttpURLConnection open(String address) throws IOException {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            return connection;
        }

        /**
         * Synchronized because the UI thread may call it while a worker is opening a connection;
         * disconnecting makes a blocked read throw, and clearing the field makes a second call do
         * nothing.
         */
        public synchronized void stop() {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }

    /**
     * Called on the downloading thread after each buffer is written.
     */
    interface ProgressListener {
        /** Returns false to stop the transfer. */
        boolean onProgress(int percent);
    }

    static File bookFolder(Context context, String bookName) {
        return context.getExternalFilesDir(".system data/SO/android/secured/" + bookName);
    }

    /**
     * The base string and bookName are joined with no separator, so for book "B" and file
     * "album.xml" the result is the base followed by "B/album.xml".
     */
    static String contentUrl(Context context, String bookName, String fileName) {
        return context.getString(R.string.content_server_url) + bookName + "/" + fileName;
    }

    /**
     * Copies address into target through a ".part" file, so that target only ever holds a whole
     * file. False when the server has no such file, the transfer fails or the listener stops it.
     */
    static boolean downloadFile(DownloadController controller, String address, File target, ProgressListener listener) {
        // Data goes to the ".part" file first and reaches target only by the rename below.
        File part = new File(target.getPath() + ".part");
        try {
            HttpURLConnection connection = controller.open(address);
            // Any response other than 200, redirects included, gives false; the finally block
            // still deletes the part file and stops the connection.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("DownloadManager", "HTTP " + connection.getResponseCode() + " for " + address);
                return false;
            }
            // This is -1 when the server sends no length; every progress call then reports 0 and
            // the size check below is skipped.
            int length = connection.getContentLength();
            long total = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    total += read;
                    // total is a long, so total * 100 cannot overflow; with a length of 200000 and
                    // 50000 bytes read, the listener gets 25. A false from the listener ends the
                    // copy, and the finally blocks close the streams and delete the part file.
                    if (!listener.onProgress(length > 0 ? (int) (total * 100 / length) : 0)) {
                        return false;
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            // A body shorter than the announced length gives false and keeps the old target; after
            // a successful rename the part file no longer exists, so the delete below has nothing
            // to remove.
            return (length < 0 || total == length) && part.renameTo(target);
        } catch (IOException e) {
            Log.d("DownloadManager", "Download failed: " + address + " " + e);
            return false;
        } finally {
            // Runs on every outcome, so no part file is left behind and the controller drops the
            // connection.
            part.delete();
            controller.stop();
        }
    }

    /**
     * Reads the album information file into BookLookup and returns its version.
     */
    static String storeAlbum(File file, BookLookup lookup, String bookName) throws Exception {
        // All database work runs in one transaction, so a parse or number error ends it without
        // setTransactionSuccessful and rolls back the chapters and highlights added so far.
        XmlPullParser parser = Xml.newPullParser();
        InputStream in = new FileInputStream(file);
        SQLiteDatabase db = lookup.getWritableDatabase();
        db.beginTransaction();
        try {
            parser.setInput(in, null);
            String version = null;
            int bookId = lookup.addBook(bookName);
            // Only start tags are read; version stays null when there is no album tag. A missing
            // or non-numeric id, sequence, length, chapterId, start or stop attribute throws a
            // NumberFormatException and aborts the whole store.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("album")) {
                    version = parser.getAttributeValue(null, "version");
                } else if (parser.getName().equals("chapter")) {
                    lookup.saveChapter(bookId, new ChapterInfo(Integer.valueOf(parser.getAttributeValue(null, "id")),
                            parser.getAttributeValue(null, "title"), Integer.valueOf(parser.getAttributeValue(null, "sequence")),
                            parser.getAttributeValue(null, "duration"), parser.getAttributeValue(null, "file"), 0, null,
                            Integer.valueOf(parser.getAttributeValue(null, "length"))));
                } else if (parser.getName().equals("highlight")) {
                    lookup.addHighlight(bookId, Integer.parseInt(parser.getAttributeValue(null, "chapterId")),
                            parser.getAttributeValue(null, "title"), parser.getAttributeValue(null, "author"),
                            Integer.parseInt(parser.getAttributeValue(null, "start")), Integer.parseInt(parser.getAttributeValue(null, "stop")));
                }
            }
            // Reached only after the whole document has been read.
            db.setTransactionSuccessful();
            return version;
        } finally {
            db.endTransaction();
            in.close();
        }
    }

    /**
     * Touches views, so callers run on the UI thread: the tasks' onPostExecute and
     * onProgressUpdate, and this activity's own methods.
     */
    private static void showStatus(String text, int percent) {
        statusText = text;
        progress = percent;
        if (visibleScreen != null) {
            visibleScreen.statusView.setText(statusText);
            visibleScreen.progressBar.setProgress(progress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        new AppHelper().setupToolbar(this, R.id.toolbar);
        setTitle(R.string.store_download_manager_title);
        statusView = (TextView) findViewById(R.id.download_status);
        progressBar = (ProgressBar) findViewById(R.id.download_progress);

        // "MainActivity" and "chapterWise" start a download; the other tags only show the running one.
        String tag = getIntent().getStringExtra("TAG");
        // Only these two tags start a download, and only while both task fields are null;
        // otherwise a toast reports the download in progress.
        if ("MainActivity".equals(tag) || "chapterWise".equals(tag)) {
            if (downloadTask != null || fileDownloadTask != null) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_msgWhenDownloadInProgress), Toast.LENGTH_SHORT).show();
            } else {
                startDownload(getIntent().getStringExtra("selectedBookName"), getIntent().getStringExtra("DOWNLOAD_MODE"),
                        getIntent().getIntExtra("appVersion", 0), "chapterWise".equals(tag));
            }
        } else if (downloadTask == null && fileDownloadTask == null && statusText == null) {
            statusText = getString(R.string.store_no_download);
        }
    }

    private void startDownload(String bookName, String downloadMode, int version, boolean chapterWise) {
        Context context = getApplicationContext();
        // Set before the task starts, so appVersion always names the book of the latest download.
        appVersion = version;
        // Replace starts from nothing: the book's folder and its data go first.
        if ("Replace".equalsIgnoreCase(downloadMode)) {
            new FileUtilities().deleteRecursive(bookFolder(context, bookName));
            new BookLookup(context).deleteBookData(bookName);
        }
        // A fresh controller, so a stop() left over from an earlier download cannot reach this
        // one.
        downloadController = new DownloadController();
        downloadTask = new AlbumInfoTask(context, bookName, version, chapterWise).execute();
        showStatus(bookName + ": " + getString(R.string.store_album_info_downloading), 0);
        new NotificationHelper(context).showDownloadNotification(getString(R.string.app_name), bookName, "DOWNLOADING ALBUM-INFORMATION");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen before redrawing, so the static status shows at once and later
        // task updates reach it.
        visibleScreen = this;
        showStatus(statusText, progress);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (visibleScreen == this) {
            visibleScreen = null;
        }
    }

    /**
     * Holds the application context that startDownload passes, so it can outlive this activity.
     */
    static class AlbumInfoTask extends AsyncTask<Void, Void, Boolean> {

        private final Context context;
        private final String bookName;
        private final int version;
        private final boolean chapterWise;

        AlbumInfoTask(Context context, String bookName, int version, boolean chapterWise) {
            this.context = context;
            this.bookName = bookName;
            this.version = version;
            this.chapterWise = chapterWise;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File file = new File(bookFolder(context, bookName), "album.xml");
            if (!downloadFile(downloadController, contentUrl(context, bookName, "album.xml"), file, new ProgressListener() {
                @Override
                public boolean onProgress(int percent) {
                    // Cancelling the task stops the transfer at the next buffer.
                    return !isCancelled();
                }
            })) {
                return false;
            }
            try {
                String albumVersion = storeAlbum(file, new BookLookup(context), bookName);
                // The stored version stops the update notice for this data.
                new AppHelper().putStringPreference(context, version == 0 ? AppConfig.demoXmlVersionKey : AppConfig.fullXmlVersionKey, albumVersion);
                return true;
            } catch (Exception e) {
                Log.d("DownloadManager", "Album information file unreadable: " + e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean stored) {
            // Clears the field only while it still holds this task, so a newer download is not
            // lost.
            if (downloadTask == this) {
                downloadTask = null;
            }
            NotificationHelper notificationHelper = new NotificationHelper(context);
            context.sendBroadcast(new Intent(UPDATE_UI_ACTION));
            if (!stored) {
                showStatus(bookName + ": " + context.getString(R.string.store_album_info_failed), 0);
                notificationHelper.showDownloadNotification(context.getString(R.string.app_name), bookName, "ALBUM-INFORMATION DOWNLOAD FAILED");
            } else if (chapterWise) {
                showStatus(bookName + ": " + context.getString(R.string.store_pick_tracks), 100);
                notificationHelper.showDownloadNotification(context.getString(R.string.app_name), bookName, "ALBUM-INFORMATION DOWNLOADED");
                // The user picks the tracks from the list of those not downloaded.
                boolean tabs = new AppHelper().getBooleanPreference(context, AppConfig.imagesAvailableKey);
                Intent intent = new Intent(context, tabs ? ChapterListTabActivity.class : ChapterListActivity.class);
                intent.putExtra("appVersion", version);
                intent.putExtra("callingActivity", "DownloadManagerActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (visibleScreen != null) {
                    visibleScreen.finish();
                }
            } else {
                // downloadTask was cleared and fileDownloadTask is set within this UI-thread
                // method, so onCreate's busy check never sees both null between the stages.
                fileDownloadTask = new TrackTask(context, bookName).execute();
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task never reaches onPostExecute, so the field is released here.
            if (downloadTask == this) {
                downloadTask = null;
            }
            new NotificationHelper(context).cancelDownloadNotification(bookName);
        }
    }

    static class TrackTask extends AsyncTask<Void, Integer, Integer> {

        private final Context context;
        private final String bookName;
        /**
         * Filled in doInBackground before the first publishProgress, which onProgressUpdate relies
         * on to read titles and the count.
         */
        private ChapterInfo[] chapters;

        TrackTask(Context context, String bookName) {
            this.context = context;
            this.bookName = bookName;
        }

        /**
         * Returns how many tracks failed.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            BookLookup lookup = new BookLookup(context);
            FileUtilities files = new FileUtilities();
            File folder = bookFolder(context, bookName);
            // Status 0 chapters only; a null or empty result ends with 0 failures and the
            // completion message.
            chapters = lookup.getChaptersByStatus(bookName, 0);
            int failed = 0;
            // Cancellation is checked before each track, and a track stopped by cancelling is not
            // counted as failed.
            for (int i = 0; chapters != null && i < chapters.length && !isCancelled(); i++) {
                final int index = i;
                String fileName = chapters[i].getFileName();
                File target = new File(folder, fileName + ".mp3");
                publishProgress(index, 0);
                // A track already in the folder (".mp3" or ".sof") is kept.
                if (files.hasAudioFile(fileName, folder) || downloadFile(downloadController, contentUrl(context, bookName, fileName + ".mp3"), target,
                        new ProgressListener() {
                            @Override
                            public boolean onProgress(int percent) {
                                publishProgress(index, percent);
                                return !isCancelled();
                            }
                        })) {
                    // When no .mp3 exists, the file hasAudioFile found must be the .sof one, and
                    // that path is stored.
                    File track = target.exists() ? target : new File(folder, fileName + ".sof");
                    lookup.setChapterDownloaded(chapters[i].getChapterId(), track.getAbsolutePath());
                    publishProgress(index, 100);
                } else if (!isCancelled()) {
                    failed++;
                }
            }
            return failed;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int index = values[0];
            int percent = values[1];
            // Overall percent is (index * 100 + percent) / count; with 4 tracks and the second at
            // 50 percent: (100 + 50) / 4 = 37.
            showStatus(context.getString(R.string.store_downloading_track, chapters[index].getTitle(), index + 1, chapters.length),
                    (index * 100 + percent) / chapters.length);
            new NotificationHelper(context).showProgressNotification(String.valueOf(percent), context.getString(R.string.app_name) + " - " + bookName,
                    chapters[index].getTitle(), String.valueOf(chapters.length));
            if (percent == 100) {
                context.sendBroadcast(new Intent(UPDATE_UI_ACTION));
            }
        }

        @Override
        protected void onPostExecute(Integer failed) {
            if (fileDownloadTask == this) {
                fileDownloadTask = null;
            }
            String message = failed == 0 ? context.getString(R.string.store_download_complete)
                    : context.getString(R.string.store_tracks_failed, failed);
            // The bar shows 100 only when every track succeeded, otherwise 0.
            showStatus(bookName + ": " + message, failed == 0 ? 100 : 0);
            new NotificationHelper(context).showDownloadNotification(context.getString(R.string.app_name), bookName + ": " + message,
                    failed == 0 ? "TRACK DOWNLOADED" : "TRACK DOWNLOAD FAILED");
            context.sendBroadcast(new Intent(UPDATE_UI_ACTION));
        }

        @Override
        protected void onCancelled() {
            if (fileDownloadTask == this) {
                fileDownloadTask = null;
            }
            new NotificationHelper(context).cancelDownloadNotification(bookName);
        }
    }
}
