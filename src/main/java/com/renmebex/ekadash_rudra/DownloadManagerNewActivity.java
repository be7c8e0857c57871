/*
 * Keeps a static queue of single-track downloads in downloadItems, filled by enqueue from the
 * intent in onCreate and worked through in list order by one TrackTask at a time. The task marks
 * each item RUNNING, fetches it with DownloadManagerActivity.downloadFile over a shared
 * controller, and records DONE in BookLookup, or FAILED. The cancel methods turn pending items
 * (QUEUED or RUNNING) into CANCELLED, which the task's progress callback checks to stop the
 * transfer. Each item is published to onProgressUpdate, which redraws its row on the registered
 * instance and shows one notification per state change.
 */
package com.renmebex.ekadash_rudra;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.BookLookup;
import unnamed.ChapterInfo;
import unnamed.ChapterListFragment;
import unnamed.DownloadProgressView;
import unnamed.NotificationHelper;

/**
 * Downloads single tracks one after another, one DownloadProgressView row per track. The queue is
 * static, so the methods that work on it may be called on any instance, even one the framework
 * never started; the row of downloadItems' entry i has trackId i.
 */
public class DownloadManagerNewActivity extends AppCompatActivity {

    /** Tracks queued or downloading. */
    public static int pendingDownloads;
    /**
     * Guarded by synchronizing on the list itself, since the worker thread and the UI thread both
     * change it.
     */
    public static final ArrayList<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
    /** The screen showing the rows, if any. */
    public static DownloadManagerNewActivity instance;
    /** Works through the queue; null when idle. */
    public static AsyncTask<Void, DownloadItem, Void> downloadTask;
    /** The chapter id of the track downloading now, 0 when none. */
    public static int downloadId;

    /**
     * One controller serves every track because only one track downloads at a time; stop() aborts
     * the current one.
     */
    private static final DownloadManagerActivity.DownloadController controller = new DownloadManagerActivity.DownloadController();

    private final ArrayList<DownloadProgressView> rows = new ArrayList<DownloadProgressView>();

    public static class DownloadItem {

        /**
         * The order matters: pending means state <= RUNNING in isQueued, countPending and the
         * cancel methods.
         */
        static final int QUEUED = 0, RUNNING = 1, DONE = 2, FAILED = 3, CANCELLED = 4;

        private final int bookId;
        private final int chapterId;
        private final String trackName;
        final String bookName;
        final String fileName;
        /**
         * Volatile because the UI thread writes it when cancelling, while the worker reads it in
         * its progress callback without the lock.
         */
        volatile int state = QUEUED;
        volatile int progress;
        /**
         * Used only on the UI thread; -1 makes the first published state always notify.
         */
        int notifiedState = -1;

        DownloadItem(int bookId, String bookName, ChapterInfo chapter) {
            this.bookId = bookId;
            this.bookName = bookName;
            this.chapterId = chapter.getChapterId();
            this.trackName = chapter.getTitle();
            this.fileName = chapter.getFileName();
        }

        public int getBookId() {
            return bookId;
        }

        public int getChapterId() {
            return chapterId;
        }

        /** The chapter's title, as the player takes it. */
        public String getTrackName() {
            return trackName;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager_new);
        new AppHelper().setupToolbar(this, R.id.toolbar);
        setTitle(R.string.store_track_downloads_title);
        instance = this;

        // Without this extra (TAG "MainActivity-SHOW_ALERT" or "NotificationHelper") the screen
        // only shows what is pending.
        Intent intent = getIntent();
        if (intent.hasExtra("DOWNLOAD_ONLY_SELECTED_CHAPTER")) {
            BookLookup lookup = new BookLookup(this);
            if (intent.getBooleanExtra("DOWNLOAD_ONLY_SELECTED_CHAPTER", false)) {
                // appVersion 0 picks the free book's name and any other value the premium one.
                String bookName = getString(intent.getIntExtra("appVersion", 0) == 0 ? R.string.freeBookName : R.string.premiumBookName);
                ChapterInfo chapter = "ChapterListFragment".equals(intent.getStringExtra("callingActivity"))
                        ? new ChapterListFragment().getSelectedChapter() : new ChapterListActivity().getSelectedChapter();
                enqueue(lookup, bookName, new ChapterInfo[] { chapter });
            } else {
                String bookName = intent.getStringExtra("selectedBookName");
                enqueue(lookup, bookName, lookup.getChaptersByStatus(bookName, 0));
            }
        }
        refreshList();
    }

    /**
     * Skips chapters whose status is not 0 or that are already pending; a chapter that failed or
     * was cancelled gets a new item. The task starts under the lock, so it cannot race with a
     * worker deciding to end.
     */
    private void enqueue(BookLookup lookup, String bookName, ChapterInfo[] chapters) {
        int bookId = lookup.getBookId(bookName);
        synchronized (downloadItems) {
            for (int i = 0; chapters != null && i < chapters.length; i++) {
                if (lookup.getChapterStatus(chapters[i].getChapterId()) == 0 && !isQueued(chapters[i].getChapterId())) {
                    downloadItems.add(new DownloadItem(bookId, bookName, chapters[i]));
                }
            }
            countPending();
            if (downloadTask == null && pendingDownloads > 0) {
                downloadTask = new TrackTask(getApplicationContext()).execute();
            }
        }
    }

    /**
     * Takes no lock itself; callers hold the downloadItems lock.
     */
    private static boolean isQueued(int chapterId) {
        for (DownloadItem item : downloadItems) {
            if (item.chapterId == chapterId && item.state <= DownloadItem.RUNNING) {
                return true;
            }
        }
        return false;
    }

    /**
     * The lock is reentrant, so this can also be called from inside other locked sections.
     */
    private static void countPending() {
        synchronized (downloadItems) {
            int pending = 0;
            for (DownloadItem item : downloadItems) {
                if (item.state <= DownloadItem.RUNNING) {
                    pending++;
                }
            }
            pendingDownloads = pending;
        }
    }

    /**
     * Cancels the track of row trackId, aborting it when it is downloading.
     */
    public void cancelDownload(int trackId) {
        synchronized (downloadItems) {
            // trackId is the list index; an index past the end, after clearDownloads for example,
            // throws IndexOutOfBoundsException.
            DownloadItem item = downloadItems.get(trackId);
            // The abort makes downloadFile return false; because the state is CANCELLED by the
            // time the worker looks, the item is not marked FAILED.
            if (item.state == DownloadItem.RUNNING) {
                controller.stop();
            }
            if (item.state <= DownloadItem.RUNNING) {
                item.state = DownloadItem.CANCELLED;
            }
            countPending();
        }
    }

    /**
     * Cancels every track queued or downloading.
     */
    public void cancelDownloads() {
        synchronized (downloadItems) {
            for (DownloadItem item : downloadItems) {
                if (item.state <= DownloadItem.RUNNING) {
                    item.state = DownloadItem.CANCELLED;
                }
            }
            // Clearing the field lets the next enqueue start a new task while the old one stops at
            // its isCancelled check.
            if (downloadTask != null) {
                downloadTask.cancel(true);
                downloadTask = null;
            }
            controller.stop();
            countPending();
        }
    }

    /**
     * Cancels every track and empties the list.
     */
    public void clearDownloads() {
        // Cancels first, so the running worker sees CANCELLED before the items are removed.
        cancelDownloads();
        synchronized (downloadItems) {
            downloadItems.clear();
            downloadId = 0;
        }
    }

    /**
     * Rebuilds the rows of the screen showing, if any, from downloadItems.
     */
    public void refreshList() {
        // Reads only the static instance, so it works when called on any object.
        DownloadManagerNewActivity screen = instance;
        if (screen == null) {
            return;
        }
        ((ViewGroup) screen.findViewById(R.id.download_rows)).removeAllViews();
        screen.rows.clear();
        synchronized (downloadItems) {
            for (int i = 0; i < downloadItems.size(); i++) {
                DownloadProgressView row = new DownloadProgressView(screen, R.id.download_rows);
                row.attachRow(downloadItems.get(i).trackName);
                row.setTrackId(String.valueOf(i));
                screen.rows.add(row);
                screen.showItem(i);
            }
        }
        screen.showPending();
    }

    private void showPending() {
        ((TextView) findViewById(R.id.download_header)).setText(getString(R.string.store_pending_downloads, pendingDownloads));
    }

    private void showItem(int index) {
        DownloadItem item = downloadItems.get(index);
        DownloadProgressView row = rows.get(index);
        // DONE shows the play button, FAILED the failure title, CANCELLED hides the row, and a
        // pending item shows its progress.
        if (item.state == DownloadItem.DONE) {
            row.hideProgress();
            row.hideCancelButton();
            row.showPlayButton();
        } else if (item.state == DownloadItem.FAILED) {
            row.setTitle(getString(R.string.store_track_failed, item.trackName));
            row.hideProgress();
        } else if (item.state == DownloadItem.CANCELLED) {
            row.setContainerVisible(false);
        } else {
            row.setProgress(item.progress);
        }
        showPending();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    static class TrackTask extends AsyncTask<Void, DownloadItem, Void> {

        private final Context context;

        TrackTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            BookLookup lookup = new BookLookup(context);
            while (!isCancelled()) {
                DownloadItem next = null;
                synchronized (downloadItems) {
                    // Takes the first QUEUED item, so tracks run in the order they were queued.
                    for (DownloadItem item : downloadItems) {
                        if (item.state == DownloadItem.QUEUED) {
                            next = item;
                            break;
                        }
                    }
                    if (next == null) {
                        // Ends here, under the lock, so that a track queued from now on starts a new task.
                        if (downloadTask == this) {
                            downloadTask = null;
                        }
                        downloadId = 0;
                        return null;
                    }
                    // Marked under the lock, so a cancel cannot fall between picking the item and
                    // marking it.
                    next.state = DownloadItem.RUNNING;
                    downloadId = next.chapterId;
                }
                final DownloadItem item = next;
                publishProgress(item);
                File target = new File(DownloadManagerActivity.bookFolder(context, item.bookName), item.fileName + ".mp3");
                boolean downloaded = DownloadManagerActivity.downloadFile(controller, DownloadManagerActivity.contentUrl(context, item.bookName, item.fileName + ".mp3"),
                        target, new DownloadManagerActivity.ProgressListener() {
                            @Override
                            public boolean onProgress(int percent) {
                                item.progress = percent;
                                publishProgress(item);
                                // Returning false stops the transfer once the item is cancelled or
                                // the task is.
                                return item.state == DownloadItem.RUNNING && !isCancelled();
                            }
                        });
                synchronized (downloadItems) {
                    // Only an item still RUNNING gets a result; a cancelled one keeps CANCELLED.
                    if (item.state == DownloadItem.RUNNING) {
                        item.state = downloaded ? DownloadItem.DONE : DownloadItem.FAILED;
                        if (downloaded) {
                            lookup.setChapterDownloaded(item.chapterId, target.getAbsolutePath());
                        }
                    } else if (downloaded) {
                        // cancelled as it ended: the track stays not downloaded
                        target.delete();
                    }
                    countPending();
                }
                publishProgress(item);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(DownloadItem... items) {
            DownloadItem item = items[0];
            // indexOf gives -1 after the list is cleared, and the bounds check then skips the
            // redraw.
            int index = downloadItems.indexOf(item);
            if (instance != null && index >= 0 && index < instance.rows.size()) {
                instance.showItem(index);
            }
            // Progress updates only redraw the row; a notification goes out once per state.
            if (item.notifiedState == item.state) {
                return;
            }
            item.notifiedState = item.state;
            NotificationHelper notificationHelper = new NotificationHelper(context);
            String appName = context.getString(R.string.app_name);
            if (item.state == DownloadItem.RUNNING) {
                notificationHelper.showDownloadNotification(appName, item.trackName, "DOWNLOADING TRACK");
            } else if (item.state == DownloadItem.DONE) {
                notificationHelper.showDownloadNotification(appName, item.trackName, "TRACK DOWNLOADED");
                context.sendBroadcast(new Intent(DownloadManagerActivity.UPDATE_UI_ACTION));
            } else if (item.state == DownloadItem.FAILED) {
                notificationHelper.showDownloadNotification(appName, item.trackName, "TRACK DOWNLOAD FAILED");
            } else {
                // The only state left here is CANCELLED.
                notificationHelper.cancelDownloadNotification(item.trackName);
            }
        }

        @Override
        protected void onCancelled() {
            new NotificationHelper(context).cancelDownloadNotification("");
        }
    }
}
