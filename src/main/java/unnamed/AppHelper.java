/*
 * Groups small Android helpers: toolbar setup for an activity, Glide image loading with a
 * placeholder, and getters and setters over the default SharedPreferences. checkForUpdates ties
 * them together. It records whether images are available, then compares each incoming
 * dot-separated version with the one stored under the matching AppConfig key. When the first or
 * second part differs, it posts a NotificationHelper update notification. A version is stored only
 * the first time it is seen, so that value stays the baseline until other code overwrites it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renmebex.ekadash_rudra.R;

public class AppHelper {

    /**
     * Makes the toolbar the activity's action bar with an up arrow, and tapping the arrow finishes
     * the activity. The inset of 0 removes the gap the toolbar keeps between the navigation icon
     * and the title.
     */
    public Toolbar setupToolbar(final AppCompatActivity activity, int toolbarId) {

        Toolbar toolbar = (Toolbar) activity.findViewById(toolbarId);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                activity.finish();
            }
        });
        toolbar.setVisibility(View.VISIBLE);
        return toolbar;
    }

    /**
     * Returns null when the key has never been written; checkForUpdates treats that null as a
     * first run.
     */
    public String getStringPreference(Context context, String key) {

        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * The same placeholder shows while the image loads and again if the load fails.
     */
    public void loadImage(Context context, ImageView imageView, String path) {

        Glide.with(context)
                .load(path)
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image)
                .into(imageView);
    }

    public void putStringPreference(Context context, String key, String value) {

        SharedPreferences.Editor preferencesEditor = android.preference.PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        preferencesEditor.putString(key, value);
        // commit writes synchronously, so a read straight after sees the value; its boolean result
        // is ignored.
        preferencesEditor.commit();
    }

    public void checkForUpdates(Context context, String demoVersion, String fullXmlVersion, String imageXmlVersion, boolean imgStatus) {

        NotificationHelper notificationHelper = new NotificationHelper(context);

        // Written before any version check, so the flag is updated even when every version string
        // is empty.
        putBooleanPreference(context, AppConfig.imagesAvailableKey, imgStatus);

        if (!demoVersion.isEmpty()) {
            String name = null;
            String orig = getStringPreference(context, AppConfig.demoXmlVersionKey);
            if (orig != null) {
                // Both strings need at least one dot, since part [1] is read. For example, stored
                // "2.3" against "3.0" gives "replace", against "2.4" gives "update", and against
                // "2.3" posts nothing. Parts compare as text, so "2.03" against "2.3" counts as an
                // update.
                String[] originalVersionNumber = orig.split("\\.");
                String[] newVersionNumber = demoVersion.split("\\.");

                if (!originalVersionNumber[0].equalsIgnoreCase(newVersionNumber[0])) {
                    name = "replace";
                } else if (!originalVersionNumber[1].equalsIgnoreCase(newVersionNumber[1])) {
                    name = "update";
                } else {
                    name = null;
                }
                if (name != null) {
                    // Notification id 0 for demo, 1 for full data and 3 for images keeps the three
                    // from replacing one another; the action name travels in the intent extras.
                    notificationHelper.showUpdateNotification("Demo Version - Data Update Available", name, "0", null, null, true, 0);
                }
            } else {
                // On first sighting the version becomes the baseline and no notification is
                // posted.
                putStringPreference(context, AppConfig.demoXmlVersionKey, demoVersion);
            }
        }

        if (!fullXmlVersion.isEmpty()) {
            String name = null;
            String orig = getStringPreference(context, AppConfig.fullXmlVersionKey);
            if (orig != null) {
                String[] originalVersionNumber = orig.split("\\.");
                String[] newVersionNumber = fullXmlVersion.split("\\.");

                if (!originalVersionNumber[0].equalsIgnoreCase(newVersionNumber[0])) {
                    name = "replace";
                } else if (!originalVersionNumber[1].equalsIgnoreCase(newVersionNumber[1])){
                    name = "update";
                } else {
                    name = null;
                }
                if (name != null) {
                    notificationHelper.showUpdateNotification("Data Update Available", name, "1", null, null, true, 1);
                }
            } else {
                putStringPreference(context, AppConfig.fullXmlVersionKey, fullXmlVersion);
            }
        }

        // Image versions are checked only when imgStatus is true; a difference in either part
        // yields the single action "images".
        if (imgStatus && !imageXmlVersion.isEmpty()) {

            String name = null;
            String  orig = getStringPreference(context, AppConfig.imagesXmlVersionKey);
            if (orig != null) {
                String[] originalVersionNumber = orig.split("\\.");
                String[] newVersionNumber = imageXmlVersion.split("\\.");

                if (!originalVersionNumber[0].equalsIgnoreCase(newVersionNumber[0])) {
                    name = "images";
                } else if (!originalVersionNumber[1].equalsIgnoreCase(newVersionNumber[1])) {
                    name = "images";
                } else {
                    name = null;
                }
                if (name != null) {
                    notificationHelper.showUpdateNotification("New update for images is available", name, "1", "New update for images is available", "Do you want to update images?",true,3);
                }
            } else {
                putStringPreference(context, AppConfig.imagesXmlVersionKey, imageXmlVersion);
            }
        }
    }

    public void putBooleanPreference(Context context, String key, boolean value) {

        SharedPreferences.Editor preferencesEditor = android.preference.PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext()).edit();
        preferencesEditor.putBoolean(key, value);
        preferencesEditor.commit();
    }

    /**
     * Missing keys read as false, so images count as unavailable until checkForUpdates has stored
     * a flag.
     */
    public boolean getBooleanPreference(Context context, String key) {

        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(key, false);
    }

}
