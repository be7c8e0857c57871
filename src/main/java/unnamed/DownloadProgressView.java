/*
 * Manages download progress rows added to a layout that is found by id in the host activity.
 * attachRow inflates a row, wires its close and play icons, and keeps references to that row's
 * views. The show, hide and set methods then act only on the most recently attached row, so
 * attachRow must run before them. The track id is a numeric string used as an index into
 * DownloadManagerNewActivity.downloadItems, both to cancel that download and to start playback
 * through the shared music service.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmebex.ekadash_rudra.DownloadManagerNewActivity;
import com.renmebex.ekadash_rudra.MainActivity;
import com.renmebex.ekadash_rudra.R;
import com.renmebex.ekadash_rudra.musicplayer.MusicPlayerActivity;

public class DownloadProgressView {

    Context context;
    ViewGroup parentLayout;
    RelativeLayout container;
    TextView titleView;
    ProgressBar progressBar;
    ImageView playButton;
    ImageView cancelButton;
    private String trackId;
    boolean containerVisible;
    /**
     * The play icon uses this to turn a download's book and chapter ids into a book name and a
     * chapter index.
     */
    BookLookup chapterLookup;
    /**
     * Read once when this object is created; later changes to MainActivity.musicService are not
     * seen.
     */
    private MusicPlayerService player = MainActivity.musicService;
    private int currentIndex = -1;

    public DownloadProgressView(Context context, int id) {

        this.context = context;
        // The context must be an Activity, and id names the ViewGroup that will receive the rows.
        parentLayout = (ViewGroup)((Activity)this.context).findViewById(id);
        containerVisible = false;
        // CHAPTER LOOKUP
        chapterLookup = new BookLookup(this.context);
    }

    public void showPlayButton() {

        playButton.setVisibility(View.VISIBLE);
    }

    public void setProgress(int progress) {

        progressBar.setProgress(progress);
    }

    public void attachRow(String message) {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup newLayout = (ViewGroup)inflater.inflate(R.layout.download_progress_row, parentLayout, false);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)newLayout.getLayoutParams();
        // These margins are raw pixel values, not density-independent units.
        marginParams.rightMargin = 10;
        marginParams.leftMargin = 10;
        newLayout.setLayoutParams(marginParams);
        container = (RelativeLayout) newLayout.findViewById(R.id.progress_info_container);
        progressBar = (ProgressBar) newLayout.findViewById(R.id.progress_progressbar);
        titleView =(TextView) newLayout.findViewById(R.id.progress_message);
        cancelButton = (ImageView) newLayout.findViewById(R.id.icon_close_view);
        playButton = (ImageView) newLayout.findViewById(R.id.icon_play_view);
        // bringToFront moves the progress bar last among its siblings, so it draws above them.
        progressBar.bringToFront();
        titleView.setText(message);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Compares with the literal "null" string, so setTrackId must have been called
                // with some value before a tap, or equals throws.
                if (!getTrackId().equals("null")) {
                    Log.d("Custome Toast", "cancel asych id" + getTrackId());

                    DownloadManagerNewActivity downloadManager = new DownloadManagerNewActivity();
                    // While the title shows the XML-updating text, the download is not cancelled;
                    // the row is still hidden in every case that reaches here.
                    if(!(titleView.getText().toString().contains(context.getResources().getString(R.string.xml_updating)))) {
                        downloadManager.cancelDownload(Integer.parseInt(getTrackId()));
                    }
                    setContainerVisible(false);
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // SEND TO AUDIO PLAYER
                String bookName = chapterLookup.getBookName(DownloadManagerNewActivity.downloadItems.get(Integer.parseInt(trackId)).getBookId());
                int chapterIndex = chapterLookup.getChapterIndex(DownloadManagerNewActivity.downloadItems.get(Integer.parseInt(trackId)).getChapterId(), DownloadManagerNewActivity.downloadItems.get(Integer.parseInt(trackId)).getBookId());
                try {
                    // Zero start and stop points and zeros for the last two arguments are passed.
                    // Only when playSegment returns true does the player screen open and the
                    // download manager instance finish.
                    if (player.playSegment(bookName, DownloadManagerNewActivity.downloadItems.get(Integer.parseInt(trackId)).getTrackName(), 0L, 0L, 0, 0)) {
                        Intent i = new Intent(context, MusicPlayerActivity.class);
                        i.putExtra("selectedChapterIndex", chapterIndex);
                        // CLEAR_TOP closes the activities above an existing player instance in the
                        // task.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("selectedBookName", bookName);
                        i.putExtra("callingActivity", "DownloadManagerActivity");
                        context.startActivity(i);
                        DownloadManagerNewActivity.instance.finish();
                    }
                } catch (NumberFormatException e) {

                    e.printStackTrace();
                } catch (RemoteException e) {

                    e.printStackTrace();
                }
            }
        });
        parentLayout.addView(newLayout);
        // Makes the new row's container visible; containerVisible only records that a row was
        // attached.
        setContainerVisible(true);
        containerVisible = true;
    }

    public void setContainerVisible(boolean status) {

        // Does nothing before the first attachRow, since container is still null then.
        if (container!=null) {
            if (status) {

                container.setVisibility(View.VISIBLE);
            } else  {

                container.setVisibility(View.GONE);
            }
        }
    }

    public void hidePlayButton() {

        playButton.setVisibility(View.GONE);
    }

    public void setTitle(String title) {

        titleView.setText(title);
    }

    public void hideProgress() {

        progressBar.setVisibility(View.GONE);
    }

    public void setTrackId(String id) {

        trackId = id;
    }

    public void hideCancelButton() {

        cancelButton.setVisibility(View.GONE);
    }

    public String getTrackId() {

        return trackId;
    }

}
