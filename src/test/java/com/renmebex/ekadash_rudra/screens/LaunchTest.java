/*
 * Checks the ways into the app. The splash screen hands on to the main screen, which binds the
 * player. An update notification's extras reach the main screen's dialog, whose button starts an
 * images update. Help and about open from the menu. The app-version screen starts the free album's
 * download, or takes a failed purchase result and opens nothing. launch builds the splash screen
 * from an intent, requires that it finish and start the main screen, then builds that screen from
 * the intent it started.
 */
package com.renmebex.ekadash_rudra.screens;

import static com.renmebex.ekadash_rudra.screens.Steps.app;
import static com.renmebex.ekadash_rudra.screens.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.renmebex.ekadash_rudra.AboutUsActivity;
import com.renmebex.ekadash_rudra.AppVersionActivity;
import com.renmebex.ekadash_rudra.DownloadManagerActivity;
import com.renmebex.ekadash_rudra.HelpActivity;
import com.renmebex.ekadash_rudra.MainActivity;
import com.renmebex.ekadash_rudra.R;
import com.renmebex.ekadash_rudra.SplashScreenActivity;
import com.renmebex.ekadash_rudra.images.ImageXmlDownloaderActivity;
import com.renmebex.ekadash_rudra.purchase.PurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import unnamed.NotificationHelper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the splash screen with an intent and the main screen it hands on to. */
    private MainActivity launch(Intent splashIntent) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup().get();
        assertTrue(splash.isFinishing());
        Intent toMain = started(splash, MainActivity.class);
        assertNotNull(toMain);
        return AppHost.startMain(toMain);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchGoesThroughSplashToMainScreen() {
        // Cleared first, so the check below proves that this launch bound the service.
        MainActivity.musicService = null;
        MainActivity main = launch(new Intent(app(), SplashScreenActivity.class));
        assertFalse(main.isFinishing());
        assertEquals(app().getString(R.string.full_version_label), text(main, R.id.buyFullVersion));
        assertNotNull(MainActivity.musicService);
    }

    @Test
    public void updateNotificationExtrasReachMainScreenDialog() {
        // Shows an update notification with id 3. Its content intent is then given to the splash
        // screen as if the notification were tapped, and its title and message must reach the main
        // screen's dialog.
        new NotificationHelper(app()).showUpdateNotification("New images", "images", "1", "Images title", "Images message", true, 3);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(3);
        MainActivity main = launch(shadowOf(notification.contentIntent).getSavedIntent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Images title", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Images message", ((TextView) dialog.findViewById(R.id.alertMessage)).getText().toString());
        // The dialog's first button must start the downloader with intentAction "updateImages".
        dialog.findViewById(R.id.firstButton).performClick();
        Intent update = started(main, ImageXmlDownloaderActivity.class);
        assertEquals("updateImages", update.getStringExtra("intentAction"));
    }

    @Test
    public void helpAndAboutOpenFromMenu() {
        MainActivity main = AppHost.startMain(new Intent(app(), MainActivity.class));
        shadowOf(main).clickMenuItem(R.id.menuItem_help);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started(main, HelpActivity.class)).setup().get();
        assertEquals(app().getString(R.string.help_title), help.getSupportActionBar().getTitle().toString());
        assertTrue(text(help, R.id.txtHelp).contains("bookmark"));
        shadowOf(main).clickMenuItem(R.id.menuItem_about);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started(main, AboutUsActivity.class)).setup().get();
        // The about text must begin with the app name, a newline and "Version 1.0".
        assertTrue(text(about, R.id.txtAbout).startsWith(app().getString(R.string.app_name) + "\nVersion 1.0"));
    }

    private AppVersionActivity appVersionScreen() {
        // Storage is mounted before the screen is built, and the screen is opened as if from the
        // main screen.
        AppHost.mountStorage();
        return Robolectric.buildActivity(AppVersionActivity.class,
                new Intent(app(), AppVersionActivity.class).putExtra("callingActivity", "MainActivity")).setup().get();
    }

    @Test
    public void appVersionScreenDownloadsFreeAlbum() {
        AppVersionActivity screen = appVersionScreen();
        // Lets pending media scanner work settle before the download tap.
        AppHost.mediaScannerIdle();
        screen.findViewById(R.id.downloadText).performClick();
        // Confirming the dialog must start the download manager for the free book, with appVersion
        // 0 and TAG "MainActivity".
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent download = started(screen, DownloadManagerActivity.class);
        assertEquals(app().getString(R.string.freeBookName), download.getStringExtra("selectedBookName"));
        assertEquals(0, download.getIntExtra("appVersion", -1));
        assertEquals("MainActivity", download.getStringExtra("TAG"));
    }

    @Test
    public void purchaseAnswersUnpaidAndFullAlbumStaysClosed() {
        AppVersionActivity screen = appVersionScreen();
        screen.findViewById(R.id.purchaseText).performClick();
        Intent toPurchase = shadowOf(screen).getNextStartedActivity();
        Activity purchase = Robolectric.buildActivity(PurchaseActivity.class, toPurchase).setup().get();
        // The purchase screen answers at once with result code 5. The default of true on the next
        // check means purchaseValidate must be present and false.
        assertEquals(5, shadowOf(purchase).getResultCode());
        Intent answer = shadowOf(purchase).getResultIntent();
        assertFalse(answer.getBooleanExtra("purchaseValidate", true));
        // Once that result is handed back, the version screen must start nothing and show no
        // dialog.
        shadowOf(screen).receiveResult(toPurchase, 5, answer);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
