/*
 * Robolectric tests for the main screen: the remote version check and the notices it posts, the
 * options menu's intents, the exit dialog in both its forms, and the phone-state permission
 * snackbar. The remote values come from a properties file whose path is set in the system property
 * "remoteconfig.file". tearDown clears that property and the static download task after each test,
 * because both would otherwise carry over into later tests in the same process. Notices are read
 * back by id from the shadowed NotificationManager, and their extras from each notice's content
 * intent.
 */
package com.renmebex.ekadash_rudra.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmebex.ekadash_rudra.AboutUsActivity;
import com.renmebex.ekadash_rudra.DownloadManagerActivity;
import com.renmebex.ekadash_rudra.HelpActivity;
import com.renmebex.ekadash_rudra.MainActivity;
import com.renmebex.ekadash_rudra.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.AppHost;
import unnamed.AppConfig;
import unnamed.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHelper prefs = new AppHelper();

    @After
    public void tearDown() {
        // Both of these live in process-wide state, so a test that set them would change what the
        // next test sees.
        System.clearProperty("remoteconfig.file");
        DownloadManagerActivity.downloadTask = null;
    }

    private MainActivity start() {
        return AppHost.startMain();
    }

    private Notification notification(int id) {
        // Gives null when no notice was posted under that id, which the assertNull checks rely on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String extra(Notification notification, String name) {
        // Reads the extra from the intent saved in the notice's PendingIntent, the intent that a
        // tap would send.
        return shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(name);
    }

    @Test
    public void freshStartChecksRemoteConfig() throws Exception {
        File values = folder.newFile("remote.properties");
        Files.write(values.toPath(), ("ekadash_rudra_demo_xml_version=2.0\nekadash_rudra_full_xml_version=1.4\n"
                + "ekadash_rudra_images_xml_version=1.0\nekadash_rudra_images_available=true\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("remoteconfig.file", values.getPath());
        // The stored demo version "1.0" and the remote "2.0" differ in the major part, 1 against
        // 2, which is what makes the replace notice below.
        prefs.putStringPreference(app, AppConfig.demoXmlVersionKey, "1.0");

        start();

        // the demo data changed its major version: a replace notice for version 0
        Notification demo = notification(0);
        assertNotNull(demo);
        assertEquals("replace", extra(demo, "action"));
        assertEquals("0", extra(demo, "version"));
        // the full version is stored on its first check, without a notice
        assertEquals("1.4", prefs.getStringPreference(app, AppConfig.fullXmlVersionKey));
        assertNull(notification(1));
        assertTrue(prefs.getBooleanPreference(app, AppConfig.imagesAvailableKey));
    }

    @Test
    public void failedFetchStoresNothing() {
        // A path to a file that does not exist makes the fetch fail, so the string stays null and
        // the boolean reads false.
        System.setProperty("remoteconfig.file", new File(folder.getRoot(), "missing").getPath());

        start();

        assertNull(prefs.getStringPreference(app, AppConfig.fullXmlVersionKey));
        assertFalse(prefs.getBooleanPreference(app, AppConfig.imagesAvailableKey));
    }

    @Test
    public void checkForUpdatesComparesMajorAndMinorParts() {
        prefs.putStringPreference(app, AppConfig.demoXmlVersionKey, "2.3");
        prefs.putStringPreference(app, AppConfig.fullXmlVersionKey, "2.3");
        prefs.putStringPreference(app, AppConfig.imagesXmlVersionKey, "1.0");

        // Demo "2.3" against "2.3.9" matches in major 2 and minor 3, so the third part is ignored
        // and no notice is posted; full "2.3" against "2.4" differs in the minor part, so notice 1
        // says update; images "1.0" against "1.1" with false as the last argument gets no notice.
        prefs.checkForUpdates(app, "2.3.9", "2.4", "1.1", false);
        assertNull(notification(0));
        assertEquals("update", extra(notification(1), "action"));
        assertNull(notification(3));
        // a differing version is not stored, so it is reported again
        assertEquals("2.3", prefs.getStringPreference(app, AppConfig.fullXmlVersionKey));

        // A new major part, 2 to 3, turns the demo notice into replace, and with true as the last
        // argument the images notice appears with its question.
        prefs.checkForUpdates(app, "3.0", "", "1.1", true);
        assertEquals("replace", extra(notification(0), "action"));
        assertEquals("images", extra(notification(3), "action"));
        assertEquals("Do you want to update images?", extra(notification(3), "alertMessage"));
    }

    @Test
    public void menuItemsOpenTheirScreensAndLinks() {
        MainActivity activity = start();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItem_help));
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItem_about));
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Sharing goes through a chooser that wraps an ACTION_SEND intent whose text contains the
        // app name.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItem_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_name)));

        // More apps opens a market: link and privacy opens an https page, both as view intents.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItem_moreapps));
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals("market", moreApps.getData().getScheme());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItem_privacy));
        assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void exitDialogQuitReleasesPlayerAndDownloads() {
        AppHost.mountStorage();
        AppHost.bindPlayer();
        // Rotated once: the new instance binds the player again.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // Runs the queued work so the recreated instance has bound the player before the check.
        AppHost.idle();
        assertNotNull(MainActivity.musicService);
        // The task is never executed; the test only checks that quitting cancels it and clears the
        // static field.
        AsyncTask<Void, Void, Boolean> download = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return true;
            }
        };
        DownloadManagerActivity.downloadTask = download;

        // With a download task set, the exit dialog warns about downloads; without one (see
        // exitDialogCancelSendsTaskBack) it only says the app will quit.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("All current downloads will be cancelled.",
                ((TextView) dialog.findViewById(R.id.text_headerTop)).getText().toString());
        dialog.findViewById(R.id.button_yes).performClick();

        assertTrue(download.isCancelled());
        assertNull(DownloadManagerActivity.downloadTask);
        // Something must have been unbound, and every connection that was bound, including the one
        // from the recreated instance, must be among the unbound ones.
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
        assertTrue(shadowOf(app).getUnboundServiceConnections().containsAll(shadowOf(app).getBoundServiceConnections()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogCancelSendsTaskBack() {
        MainActivity activity = start();

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This will quit application.",
                ((TextView) dialog.findViewById(R.id.text_headerTop)).getText().toString());
        // Cancel sends the task to the background instead of finishing the activity, and closes
        // the dialog.
        dialog.findViewById(R.id.cancel_button).performClick();

        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deniedPhoneStateShowsSettingsSnackbar() {
        MainActivity activity = start();
        String[] permission = {"android.permission.READ_PHONE_STATE"};

        // Request code 2 with a granted result shows no snackbar, so no "SETTINGS" text is found.
        activity.onRequestPermissionsResult(2, permission, new int[] {PackageManager.PERMISSION_GRANTED});
        AppHost.idle();
        assertNull(findText(activity.getWindow().getDecorView(), "SETTINGS"));

        // A denied result shows the snackbar; its action opens the app's details settings, whose
        // data URI carries the package name as its scheme-specific part.
        activity.onRequestPermissionsResult(2, permission, new int[] {PackageManager.PERMISSION_DENIED});
        AppHost.idle();
        assertNotNull(findText(activity.getWindow().getDecorView(), "To auto-pause music during phone call need permission to read phone state."));
        findText(activity.getWindow().getDecorView(), "SETTINGS").performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getData().getSchemeSpecificPart());
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * string, or null; contentEquals also matches styled text.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
