/*
 * Fetches an XML listing from the content server, downloads every listed image into a per-book
 * subfolder, and finally stores the listing itself. onCreate starts ImageDownloadTask only for the
 * updateImages action and otherwise finishes at once; onDestroy cancels a running task. The task
 * reads the version and the book/file pairs, fetches and writes each image while publishing a
 * count, and returns the version. onPostExecute saves that version as a preference and closes the
 * screen, or shows a failure message when it gets null.
 */
package com.renmebex.ekadash_rudra.images;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Xml;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renmebex.ekadash_rudra.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppHelper;

/**
 * Downloads the images file (images/images.xml on the content server: a version and one entry per
 * image, each with its book and file) and its images into the app folder, one folder a book.
 * The file covers every book, so the selectedBookName extra does not narrow it.
 * Only a complete download stores the new images version, so a failed one leaves the old version
 * and the update notice in place.
 */
public class ImageXmlDownloaderActivity extends AppCompatActivity {

    ProgressBar progressBar;
    TextView statusText;
    ImageDownloadTask downloadTask;

    /** The images folder in the app folder; SecondPageFragment shows a book's folder in it. */
    public static File getImagesDir(Context context) {
        // Each book gets a subfolder here holding its images under their listed file names, and
        // images.xml sits at the top level.
        return new File(context.getExternalFilesDir(".system data/SO/android/secured"), "images");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_xml_downloader);
        setTitle(R.string.images_title);
        new AppHelper().setupToolbar(this, R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.imagesProgress);
        statusText = (TextView) findViewById(R.id.txtImagesStatus);
        // Any other or missing intentAction closes the screen without downloading.
        if ("updateImages".equals(getIntent().getStringExtra("intentAction"))) {
            statusText.setText(R.string.images_starting);
            downloadTask = new ImageDownloadTask();
            // The server URL resource is the base, and paths under images/ are appended to it
            // directly, so it must end with a slash.
            downloadTask.execute(getString(R.string.content_server_url));
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTask != null) {
            // Cancelling interrupts the task and stops the loop at its next isCancelled check.
            // AsyncTask then skips onPostExecute, so no version is stored.
            downloadTask.cancel(true);
        }
    }

    /**
     * Reads the whole response body into memory. Any status other than 200 becomes an IOException
     * naming the URL, and the connection is disconnected even on failure.
     */
    static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    static void write(File file, byte[] data) throws IOException {
        // Creates missing parent folders first; an existing file is overwritten.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** Gives the images version on success, null on any failure. */
    class ImageDownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... baseUrl) {
            try {
                // The listing is kept as bytes so it can be parsed now and written to disk only
                // after all the images succeed.
                byte[] imagesXml = fetch(baseUrl[0] + "images/images.xml");
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new ByteArrayInputStream(imagesXml), "UTF-8");
                String version = null;
                List<String[]> images = new ArrayList<String[]>();
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    if (parser.getName().equals("images")) {
                        // The version comes from the root images element. Without that attribute
                        // it stays null, and the task reports failure even if every image
                        // downloads.
                        version = parser.getAttributeValue(null, "version");
                    } else if (parser.getName().equals("image")) {
                        // Each entry is {book, file}: the book names the subfolder, and the file
                        // is both the server path under images/ and the local name.
                        images.add(new String[] { parser.getAttributeValue(null, "book"), parser.getAttributeValue(null, "file") });
                    }
                }
                for (int i = 0; i < images.size(); i++) {
                    // Checked before each image, so cancellation stops between downloads; images
                    // already written stay on disk.
                    if (isCancelled()) return null;
                    String[] image = images.get(i);
                    write(new File(new File(getImagesDir(getApplicationContext()), image[0]), image[1]), fetch(baseUrl[0] + "images/" + image[1]));
                    // Progress is (done, total), for example 3 and 10 after the third of ten
                    // images.
                    publishProgress(i + 1, images.size());
                }
                // Written last, so the stored listing appears only after every image is saved.
                write(new File(getImagesDir(getApplicationContext()), "images.xml"), imagesXml);
                return version;
            } catch (Exception e) {
                Log.d("ImageXmlDownloader", "images download failed: " + e);
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The maximum is set on every update because the total is known only once the listing
            // is parsed.
            progressBar.setMax(progress[1]);
            progressBar.setProgress(progress[0]);
            statusText.setText(getString(R.string.images_progress, progress[0], progress[1]));
        }

        @Override
        protected void onPostExecute(String version) {
            // Cleared so onDestroy finds no task to cancel.
            downloadTask = null;
            if (version == null) {
                statusText.setText(R.string.images_failed);
                return;
            }
            // Storing the version marks the images as current; only this success path writes it.
            new AppHelper().putStringPreference(getApplicationContext(), AppConfig.imagesXmlVersionKey, version);
            Toast.makeText(getApplicationContext(), R.string.images_updated, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
