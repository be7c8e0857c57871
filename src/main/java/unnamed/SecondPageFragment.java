/*
 * Fills a vertical container with one ImageView per file in the book's folder under the images
 * directory, sorted by name, and shows the empty note only when no view was added. The book is
 * picked the same way as in ChapterListFragment, from the activity's appVersion extra.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmebex.ekadash_rudra.R;
import com.renmebex.ekadash_rudra.images.ImageXmlDownloaderActivity;

import java.io.File;
import java.util.Arrays;

/**
 * The second page of ChapterListTabActivity: the images downloaded for the book (by
 * ImageXmlDownloaderActivity), or a note that there are none.
 */
public class SecondPageFragment extends Fragment {

    /**
     * Both views are looked up again on each onCreateView call, so they refer to the layout most
     * recently inflated.
     */
    LinearLayout imageContainer;
    TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_second_page, container, false);
        imageContainer = (LinearLayout) rootView.findViewById(R.id.imageContainer);
        emptyText = (TextView) rootView.findViewById(R.id.txtNoImages);

        // The same book as ChapterListFragment: appVersion 0 is the free book.
        String bookName = getResources().getString(getActivity().getIntent().getIntExtra("appVersion", 0) == 0 ? R.string.freeBookName : R.string.premiumBookName);
        // listFiles gives null when the folder does not exist or is not a directory, and that case
        // falls through to the empty note.
        File[] images = new File(ImageXmlDownloaderActivity.getImagesDir(getActivity()), bookName).listFiles();
        if (images != null) {
            // Files sort by their path names as strings, so "img10" comes before "img2".
            Arrays.sort(images);
            AppHelper appHelper = new AppHelper();
            // Every entry gets a view, including any subdirectory in the folder.
            for (File image : images) {
                ImageView imageView = new ImageView(getActivity());
                // With a full-width, wrap-content layout, adjusting the view bounds makes each
                // picture's height follow its own aspect ratio.
                imageView.setAdjustViewBounds(true);
                imageContainer.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                appHelper.loadImage(getActivity(), imageView, image.getAbsolutePath());
            }
        }
        // An empty folder and a missing folder both leave zero children, so either case shows the
        // note.
        emptyText.setVisibility(imageContainer.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        return rootView;
    }
}
