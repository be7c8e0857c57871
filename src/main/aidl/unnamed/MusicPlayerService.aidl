package unnamed;

// The player service's bound interface.
interface MusicPlayerService {
    boolean isPlaying();
    String[] getPlaylist();
    void stopPlayback();
    void releasePlayer();
    void skipNext();
    void skipPrevious();
    boolean isMuted();
    void setShuffle(boolean on);
    void toggleRepeat();
    boolean isLooping();
    boolean isBuffering();
    int getBufferPercent();
    boolean playSegment(String bookName, String title, long startPoint, long stopPoint, int a, int b);
    void pause();
    void resume();
    void seekTo(int position);
    int getPosition();
    int getDuration();
}
