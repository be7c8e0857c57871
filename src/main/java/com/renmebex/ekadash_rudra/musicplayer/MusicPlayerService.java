/*
 * Service that plays one chapter of a book from the chapters BookLookup lists, controlled through
 * the binder stub returned from onBind. play finds the chapter by title, checks its status and
 * file, resets the shared MediaPlayer and prepares it asynchronously. onPrepared seeks to the
 * start point, and startPlaying starts playback, shows the notification and starts stopPointCheck.
 * stop clears the loaded chapter and runs before each new load, on errors and from the binder;
 * release also frees the player. All this state lives in fields shared by binder calls, player
 * listeners and the main-thread handler.
 */
package com.renmebex.ekadash_rudra.musicplayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.BookLookup;
import unnamed.ChapterInfo;
import unnamed.NotificationHelper;

/**
 * Plays the downloaded chapters of a book. MainActivity starts and binds it and keeps the bound
 * interface (unnamed.MusicPlayerService) in MainActivity.musicService. A chapter plays from its
 * start point to its stop point; a stop point of 0 plays to the end of the track. A call that
 * rings or is answered pauses it.
 */
public class MusicPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private MediaPlayer mediaPlayer;
    /**
     * Main-looper handler that runs stopPointCheck.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private BookLookup bookLookup;
    private NotificationHelper notificationHelper;
    // The loaded chapter, null when none; chapterIndex is its index in getAllChapters(bookName).
    private ChapterInfo chapter;
    private int chapterIndex;
    private String bookName;
    private long startPoint, stopPoint;
    /**
     * preparing is true between prepareAsync and onPrepared; position and duration read as 0
     * meanwhile.
     */
    private boolean preparing, shuffle, repeat;

    /** Pauses a segment at its stop point, checking the position until it gets there. */
    private final Runnable stopPointCheck = new Runnable() {
        @Override
        public void run() {
            // The check loop ends when playback is paused or released, or when there is no stop
            // point; startPlaying posts it again.
            if (mediaPlayer == null || !mediaPlayer.isPlaying() || stopPoint <= 0) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            if (position >= stopPoint) {
                mediaPlayer.pause();
                notificationHelper.cancelPlayerNotification();
            } else {
                // Waits the remaining time, capped at 500 ms; for example, 200 ms before the stop
                // point it checks again in 200 ms.
                handler.postDelayed(this, Math.min(stopPoint - position, 500));
            }
        }
    };

    private final PhoneStateListener callListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // A ringing or answered call pauses playback; going back to idle does not resume it.
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                pausePlaying();
            }
        }
    };

    private final unnamed.MusicPlayerService.Stub binder = new unnamed.MusicPlayerService.Stub() {
        @Override
        public boolean isPlaying() {
            // False while no player exists, for example after releasePlayer.
            return mediaPlayer != null && mediaPlayer.isPlaying();
        }

        /** {chapter index, title, book, startPoint, stopPoint} of the loaded chapter, or null. */
        @Override
        public String[] getCurrentTrackInfo() {
            if (chapter == null) {
                return null;
            }
            // Numbers travel as strings; MusicPlayerActivity parses the points back with
            // Long.parseLong.
            return new String[] { String.valueOf(chapterIndex), chapter.getTitle(), bookName,
                    String.valueOf(startPoint), String.valueOf(stopPoint) };
        }

        @Override
        public void stopPlayback() {
            stop();
        }

        @Override
        public void releasePlayer() {
            release();
            stopSelf();
        }

        @Override
        public void skipNext() {
            skip(1);
        }

        @Override
        public void skipPrevious() {
            skip(-1);
        }

        @Override
        public boolean isMuted() {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Counts as muted when the music stream volume is 0.
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        }

        @Override
        public void setShuffle(boolean on) {
            // Shuffle is read only by skip; completion does not advance to another chapter.
            shuffle = on;
        }

        @Override
        public void toggleRepeat() {
            repeat = !repeat;
            if (mediaPlayer != null) {
                // Looping applies to the current player now, and play applies it again to each
                // later load.
                mediaPlayer.setLooping(repeat);
            }
        }

        /** True while a chapter is loaded. */
        @Override
        public boolean isChapterLoaded() {
            return chapter != null;
        }

        @Override
        public boolean isBuffering() {
            return preparing;
        }

        /** The loaded chapter's id, -1 when none. */
        @Override
        public int getLoadedChapterId() {
            return chapter == null ? -1 : chapter.getChapterId();
        }

        @Override
        public boolean playSegment(String book, String title, long start, long stop, int a, int b) {
            // The last two arguments are not used here.
            return play(book, title, start, stop);
        }

        @Override
        public void pause() {
            pausePlaying();
        }

        /** Plays on; a segment already at its stop point starts again from its start point. */
        @Override
        public void resume() {
            // Does nothing while no chapter is loaded, while preparing, or while already playing.
            if (chapter != null && !preparing && !mediaPlayer.isPlaying()) {
                // For example, with a stop point of 90,000 and the position at 90,100, it seeks
                // back to the start point before playing.
                if (stopPoint > 0 && mediaPlayer.getCurrentPosition() >= stopPoint) {
                    mediaPlayer.seekTo((int) startPoint);
                }
                startPlaying();
            }
        }

        @Override
        public void seekTo(int position) {
            if (chapter != null && !preparing) {
                mediaPlayer.seekTo(position);
            }
        }

        @Override
        public int getPosition() {
            // Returns 0 while nothing is loaded or the player is still preparing, since the
            // MediaPlayer is not ready for queries then.
            return chapter != null && !preparing ? mediaPlayer.getCurrentPosition() : 0;
        }

        @Override
        public int getDuration() {
            return chapter != null && !preparing ? mediaPlayer.getDuration() : 0;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bookLookup = new BookLookup(this);
        notificationHelper = new NotificationHelper(getApplicationContext());
        // Registered here and unregistered in onDestroy.
        telephony().listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        telephony().listen(callListener, PhoneStateListener.LISTEN_NONE);
        release();
        super.onDestroy();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Loads the chapter of that title from the book's downloaded file and starts preparing it.
     * False when the chapter is not downloaded or its file can't be opened.
     */
    private boolean play(String book, String title, long start, long stop) {
        // A null or unknown book gives false without touching the current playback.
        ChapterInfo[] chapters = book == null ? null : bookLookup.getAllChapters(book);
        if (chapters == null) {
            return false;
        }
        for (int i = 0; i < chapters.length; i++) {
            ChapterInfo found = chapters[i];
            // Titles match ignoring case, and the first match is used.
            if (!found.getTitle().equalsIgnoreCase(title)) {
                continue;
            }
            // Status 1 and an existing file are required; otherwise the method returns false
            // before stop, so the current chapter keeps playing.
            if (found.getStatus() != 1 || found.getPath() == null || !new File(found.getPath()).isFile()) {
                return false;
            }
            // Unloads the old chapter and resets the player to idle, the state setDataSource
            // needs.
            stop();
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnErrorListener(this);
                }
                mediaPlayer.setDataSource(found.getPath());
                mediaPlayer.setLooping(repeat);
                mediaPlayer.prepareAsync();
            } catch (IOException | RuntimeException e) {
                Log.d("MusicPlayerService", "cannot play " + found.getPath(), e);
                // The old chapter was already unloaded by stop, so after this failure nothing is
                // loaded.
                mediaPlayer.reset();
                return false;
            }
            // State is set only after prepareAsync succeeds, so a failed load leaves chapter null.
            chapter = found;
            chapterIndex = i;
            bookName = book;
            startPoint = start;
            stopPoint = stop;
            preparing = true;
            return true;
        }
        return false;
    }

    /** Moves through the book's downloaded chapters; nothing happens past either end. */
    private void skip(int step) {
        if (chapter == null) {
            return;
        }
        List<ChapterInfo> downloaded = new ArrayList<ChapterInfo>();
        int currentIndex = -1;
        // Builds the list of status-1 chapters and finds the loaded chapter's place in it. If it
        // is not found, currentIndex stays -1, so a step of 1 plays the first chapter.
        for (ChapterInfo each : bookLookup.getAllChapters(bookName)) {
            if (each.getStatus() == 1) {
                if (each.getChapterId().equals(chapter.getChapterId())) {
                    currentIndex = downloaded.size();
                }
                downloaded.add(each);
            }
        }
        int next = currentIndex + step;
        if (shuffle && downloaded.size() > 1) {
            // Picks any chapter other than the current one by adding an offset of 1 to size-1 and
            // wrapping. For example, with 4 chapters, current 2 and a random 1, it picks (2+1+1)%4
            // = 0.
            next = (currentIndex + 1 + random.nextInt(downloaded.size() - 1)) % downloaded.size();
        }
        if (next >= 0 && next < downloaded.size()) {
            // Skipped-to chapters play whole, from 0 with no stop point.
            play(bookName, downloaded.get(next).getTitle(), 0, 0);
        }
    }

    /** Unloads the chapter. */
    private void stop() {
        // Pending stop-point checks are dropped first, so none runs against the reset player.
        handler.removeCallbacks(stopPointCheck);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        chapter = null;
        preparing = false;
        notificationHelper.cancelPlayerNotification();
    }

    private void pausePlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Unloads the chapter and frees the media player. */
    private void release() {
        stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Set to null so play creates a fresh player next time.
            mediaPlayer = null;
        }
    }

    private void startPlaying() {
        mediaPlayer.start();
        notificationHelper.showPlayerNotification(chapter.getTitle(), bookName);
        // Removing before posting keeps a single check loop running after repeated resumes.
        handler.removeCallbacks(stopPointCheck);
        handler.post(stopPointCheck);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        // A start point of 0 plays from the beginning.
        if (startPoint > 0) {
            mp.seekTo((int) startPoint);
        }
        startPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The chapter stays loaded after completion, so resume can play it again.
        handler.removeCallbacks(stopPointCheck);
        notificationHelper.cancelPlayerNotification();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("MusicPlayerService", "player error " + what + "/" + extra);
        stop();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
