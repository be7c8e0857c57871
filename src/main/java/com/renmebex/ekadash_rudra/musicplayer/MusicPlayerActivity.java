/*
 * Player screen that talks to the static MainActivity.musicService interface. It shows the book,
 * chapter and position, and its buttons pause, resume, replay, skip and bookmark. Other screens
 * enter through playAndOpen, which asks the service to play a segment and opens this screen only
 * on success, passing book, chapter index and points as extras. onCreate turns those extras into
 * fallback state for when the service has nothing loaded. A one-second ticker, posted in onResume
 * and removed in onPause, calls refresh, which copies the service's track info over that state.
 */
package com.renmebex.ekadash_rudra.musicplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renmebex.ekadash_rudra.ChapterListActivity;
import com.renmebex.ekadash_rudra.ChapterListTabActivity;
import com.renmebex.ekadash_rudra.MainActivity;
import com.renmebex.ekadash_rudra.R;

import java.util.Locale;

import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BookLookup;
import unnamed.ChapterInfo;
import unnamed.DateHelper;
import unnamed.MusicPlayerService;

/**
 * Shows and controls the chapter loaded in the player service (MainActivity.musicService). The
 * extras name the chapter to play again when nothing is loaded.
 */
public class MusicPlayerActivity extends AppCompatActivity {

    /**
     * Runs on the main looper, so the ticker can update views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView bookView, chapterView, positionView;
    private Button playPauseButton;
    /**
     * Fallback chapter taken from the extras; refresh overwrites it whenever the service reports a
     * loaded track.
     */
    private String bookName, chapterTitle;
    private long startPoint, stopPoint;

    /** Keeps the screen in step with the service while it is shown. */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Reposts itself every second until onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Plays a chapter through the player service and opens this screen on it; a toast when it
     * can't be played.
     */
    public static boolean playAndOpen(Activity from, String book, String title, long start, long stop, int chapterIndex, String callingActivity) {
        try {
            // Only a true result opens the screen. A false result or a RemoteException falls
            // through to the toast naming the title.
            if (MainActivity.musicService.playSegment(book, title, start, stop, 0, 0)) {
                Intent intent = new Intent(from.getApplicationContext(), MusicPlayerActivity.class);
                intent.putExtra("selectedChapterIndex", chapterIndex);
                intent.putExtra("selectedBookName", book);
                // Points travel as strings and are read back with parsePoint.
                intent.putExtra("startPoint", String.valueOf(start));
                intent.putExtra("stopPoint", String.valueOf(stop));
                intent.putExtra("callingActivity", callingActivity);
                from.startActivity(intent);
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Toast.makeText(from.getApplicationContext(), from.getString(R.string.player_cannot_play, title), Toast.LENGTH_SHORT).show();
        return false;
    }

    static String formatTime(long ms) {
        // Minutes are not wrapped at 60: 3,725,000 ms gives 62 minutes and 3725 % 60 = 5 seconds,
        // shown as 62:05.
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        new AppHelper().setupToolbar(this, R.id.player_toolbar);

        Intent intent = getIntent();
        bookName = intent.getStringExtra("selectedBookName");
        startPoint = parsePoint(intent.getStringExtra("startPoint"));
        stopPoint = parsePoint(intent.getStringExtra("stopPoint"));
        // -1 when the extra is absent, which leaves chapterTitle null until the service reports a
        // track.
        int chapterIndex = intent.getIntExtra("selectedChapterIndex", -1);
        ChapterInfo[] chapters = bookName == null ? null : new BookLookup(this).getAllChapters(bookName);
        // The index must fall within the book's chapters; for example, index 4 of a three-chapter
        // book leaves chapterTitle null.
        if (chapters != null && chapterIndex >= 0 && chapterIndex < chapters.length) {
            chapterTitle = chapters[chapterIndex].getTitle();
        }

        bookView = (TextView) findViewById(R.id.txtPlayerBook);
        chapterView = (TextView) findViewById(R.id.txtPlayerChapter);
        positionView = (TextView) findViewById(R.id.txtPlayerPosition);
        playPauseButton = (Button) findViewById(R.id.btnPlayPause);

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MusicPlayerService player = MainActivity.musicService;
                    // Pauses if playing, resumes if a chapter is loaded but paused, and otherwise
                    // replays the chapter from the fields. The toast shows when there is no title
                    // or the service refuses.
                    if (player.isPlaying()) {
                        player.pause();
                    } else if (player.isChapterLoaded()) {
                        player.resume();
                    } else if (chapterTitle == null || !player.playSegment(bookName, chapterTitle, startPoint, stopPoint, 0, 0)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.player_cannot_play, chapterTitle), Toast.LENGTH_SHORT).show();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Refreshing right away updates the button label without waiting for the ticker.
                refresh();
            }
        });
        findViewById(R.id.btnPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.musicService.skipPrevious();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                refresh();
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.musicService.skipNext();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                refresh();
            }
        });
        findViewById(R.id.btnBookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBookmark();
            }
        });
    }

    /**
     * A missing extra means 0: play from the track start or, for the stop point, play to its end.
     */
    private static long parsePoint(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }

    /** Stores a bookmark at the current position of the loaded chapter. */
    private void addBookmark() {
        try {
            MusicPlayerService player = MainActivity.musicService;
            // An id of -1 or null track info means nothing is loaded, so no bookmark is made.
            int chapterId = player.getLoadedChapterId();
            String[] trackInfo = player.getCurrentTrackInfo();
            if (chapterId == -1 || trackInfo == null) {
                Toast.makeText(getApplicationContext(), R.string.player_nothing_loaded, Toast.LENGTH_SHORT).show();
                return;
            }
            int position = player.getPosition();
            String time = formatTime(position);
            // trackInfo[2] is the book name. The bookmark stores the position in ms and is named
            // by its formatted time; for example, 125,000 ms becomes 02:05.
            new BookLookup(this).addBookmark(trackInfo[2], chapterId, getString(R.string.player_bookmark_name, time), position, new DateHelper(this).getTodayDate());
            Toast.makeText(getApplicationContext(), getString(R.string.player_bookmark_added, time), Toast.LENGTH_SHORT).show();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Shows the loaded chapter, or the one from the extras while nothing is loaded. */
    private void refresh() {
        try {
            MusicPlayerService player = MainActivity.musicService;
            String[] trackInfo = player.getCurrentTrackInfo();
            if (trackInfo != null) {
                // Copying the loaded track into the fields means the play button can replay it
                // after the service unloads it, because the fields keep these values while nothing
                // is loaded.
                chapterTitle = trackInfo[1];
                bookName = trackInfo[2];
                startPoint = Long.parseLong(trackInfo[3]);
                stopPoint = Long.parseLong(trackInfo[4]);
                positionView.setText(formatTime(player.getPosition()) + " / " + formatTime(player.getDuration()));
            } else {
                // Book and chapter keep their last values while nothing is loaded.
                positionView.setText(R.string.player_nothing_loaded);
            }
            bookView.setText(bookName);
            chapterView.setText(chapterTitle);
            playPauseButton.setText(player.isPlaying() ? R.string.player_pause : R.string.player_play);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** The chapter list of the book, to pick another chapter; it plays it and comes back. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.player_menu_chapters, Menu.NONE, R.string.player_chapters);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.player_menu_chapters) {
            return super.onOptionsItemSelected(item);
        }
        // The tabbed chapter list is used when the images-available preference is set.
        boolean tabs = new AppHelper().getBooleanPreference(getApplicationContext(), AppConfig.imagesAvailableKey);
        Intent intent = new Intent(getApplicationContext(), tabs ? ChapterListTabActivity.class : ChapterListActivity.class);
        // appVersion is 1 only when the current book equals the premium book name resource.
        intent.putExtra("appVersion", getString(R.string.premiumBookName).equals(bookName) ? 1 : 0);
        intent.putExtra("callingActivity", "MusicPlayerActivity-Menu");
        // Started for a result with request code 1.
        startActivityForResult(intent, 1);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting on resume starts updates at once; the matching removal in onPause stops them
        // while the screen is hidden.
        handler.post(ticker);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(ticker);
    }
}
