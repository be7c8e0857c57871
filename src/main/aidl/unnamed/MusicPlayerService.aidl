package unnamed;

// The player service's bound interface.
interface MusicPlayerService {
    boolean isPlaying();
    String[] getCurrentTrackInfo();
    void stopPlayback();
    void releasePlayer();
    void skipNext();
    void skipPrevious();
    boolean isMuted();
    void setShuffle(boolean on);
    void toggleRepeat();
    boolean isChapterLoaded();
    boolean isBuffering();
    int getLoadedChapterId();
    boolean playSegment(String bookName, String title, long startPoint, long stopPoint, int a, int b);
    void pause();
    void resume();
    void seekTo(int position);
    int getPosition();
    int getDuration();
}
