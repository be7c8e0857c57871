/*
 * Runs the home screen of an audio album app. It wires the toolbar and image buttons to other
 * screens, shows a banner and an interstitial ad, binds to the music player service, and leads the
 * user through opening, downloading, updating or replacing the free or full album with a chain of
 * custom dialogs. An action intent arriving in onCreate or onNewIntent sets request flags and
 * alert text, which handleAction and showAlbumExistsDialog read later; without an action, onCreate
 * fetches remote config instead. The static bookToBeOpen is set by the open and check methods
 * before any dialog copies it into a download intent. onSaveInstanceState marks a recreation, so
 * the next onCreate skips the one-time setup and this instance's onDestroy keeps downloads and
 * playback running.
 */
package com.renmebex.ekadash_rudra;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.renmebex.ekadash_rudra.event.EventListActivity;
import com.renmebex.ekadash_rudra.images.ImageXmlDownloaderActivity;
import com.renmebex.ekadash_rudra.musicplayer.MusicPlayerActivity;
import com.renmebex.ekadash_rudra.musicplayer.MusicPlayerService;

import java.io.File;

import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BookLookup;
import unnamed.DialogHelper;
import unnamed.FileUtilities;
import unnamed.NotificationHelper;

public class MainActivity extends AppCompatActivity
{
    /**
     * Static, so it is shared by every instance and survives a recreation. openFreeVersion,
     * openFullVersion and checkFullVersionDownload set it before opening any dialog, and the
     * dialog click handlers put it into the "selectedBookName" extra. It is still null if an
     * images action arrives before either version has been opened in this process.
     */
    private static String bookToBeOpen;
    /**
     * AIDL proxy set and cleared by serviceConnection. Its type comes from the unnamed package,
     * while the service that is started and bound is the musicplayer.MusicPlayerService class.
     * Every call on it can throw RemoteException.
     */
    public static unnamed.MusicPlayerService musicService;
    TextView aboutAppName;
    /**
     * Holds "Replace" or "Update", set by the buttons of showAlbumExistsDialog.
     * showReplaceConfirmDialog forwards it as DOWNLOAD_MODE, so it must be set before that dialog
     * opens.
     */
    String downloadMode;
    /**
     * Used both to build the toolbar and to read the images-available preference that picks the
     * chapter list screen.
     */
    AppHelper layoutHelper;
    /**
     * Holds the last dialog opened by the download and album dialogs so onDestroy can dismiss it
     * if it is still showing. The exit dialog and the image update dialog are not stored here.
     */
    Dialog currentDialog;
    AdView bannerAd;
    BookLookup bookManager;
    FileUtilities storageHelper;
    RelativeLayout snackbarLayout;
    private InterstitialAd interstitialAd;
    /**
     * Set from the "alertTitle" extra by each action intent, so it is null when the extra is
     * absent; handleAction or showImageUpdateDialog then fill in a default.
     */
    private String alertTitle;
    /**
     * Same lifecycle as alertTitle, taken from the "alertMessage" extra.
     */
    private String alertMessage;
    /**
     * Last "action" extra seen; the switch in handleActionIntent maps it to one of the request
     * flags.
     */
    private String intentAction;
    /**
     * Read once in onCreate to decide whether to build the UI, and again on every onResume to
     * finish the activity when storage is gone.
     */
    boolean externalStorageMounted;
    // true when the full version was chosen, false for the free one
    boolean fullVersionChosen;
    ImageButton downloadButton;
    ImageButton nowPlayingButton;
    ImageButton bookmarksButton;
    ImageButton highlightsButton;
    ImageButton menuButton;
    ImageButton eventsButton;
    TextView freeVersion;
    TextView buyFullVersion;
    private AlertDialog alertDialog = null;
    // set while the activity is being recreated after a configuration change
    boolean orientationChanged = false;
    /**
     * Set by onBackPressed and onUserLeaveHint and cleared at the end of onCreate and onResume.
     * While it is true, onDestroy releases downloads and the player even if a recreation is
     * pending.
     */
    boolean exitApp = false;
    /**
     * Released in onDestroy.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * After an action intent at most one of these is true, because handleActionIntent clears all
     * four before setting one. handleAction picks the path from them, and showAlbumExistsDialog
     * picks its text and buttons from updateRequested and replaceRequested.
     */
    private boolean notificationRequested = false, updateRequested = false, replaceRequested = false, imagesUpdateRequested = false;
    /**
     * One static connection shared by all instances. This lets any instance bind or unbind it
     * through the application context and makes musicService visible everywhere.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection()
    {
        public void onServiceConnected(final ComponentName name, final IBinder service)
        {
            // Wraps the binder in the AIDL proxy so methods like isPlaying become remote calls.
            MainActivity.musicService = unnamed.MusicPlayerService.Stub.asInterface(service);
        }
        
        // Called when the service process dies; clearing the field makes the now-playing button
        // report that nothing is playing.
        public void onServiceDisconnected(final ComponentName name) {
            MainActivity.musicService = null;
        }
    };

    /**
     * Inflates menuRes into a popup anchored at view. Its items mirror onOptionsItemSelected, so a
     * change to a menu action must be made in both places.
     */
    private void showPopupMenu(final View view, final int menuRes)
    {
        final PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
        // Returns true for every item, matched or not, so a click never falls through to another
        // handler.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menuItem_help:
                        final Intent intent = new Intent(MainActivity.this.getApplicationContext(), HelpActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.menuItem_moreapps:
                        final Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
                        // Opens a store search by publisher. If no app handles market URIs,
                        // startActivity throws ActivityNotFoundException.
                        moreAppsIntent.setData(Uri.parse("market://search?q=pub:Northwind Sound Ltd."));
                        MainActivity.this.startActivity(moreAppsIntent);
                        break;
                    case R.id.menuItem_share:
                        // The app name is read from resources on each click, so the shared text
                        // follows the localized app_name string.
                        final String shareText = "\nHi.\nRight now I am listening Audio Album - \"" + MainActivity.this.getResources().getString(R.string.app_name) + "\"\nI liked it very much and thought I should share it with you as I know you would like it too.\n\nCheck it out & download at: \nhttp://play.google.com/store/apps/details?id=com.renmebex.ekadash_rudra";
                        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Superb Audio App from Northwind Sound");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        // Adds the same text under "sms_body", which SMS apps read in place of
                        // EXTRA_TEXT.
                        shareIntent.putExtra("sms_body", shareText);
                        MainActivity.this.startActivity(Intent.createChooser(shareIntent, "Share what you are listening ."));
                        break;
                    case R.id.menuItem_about:
                        final Intent aboutIntent = new Intent(MainActivity.this.getApplicationContext(), AboutUsActivity.class);
                        MainActivity.this.startActivity(aboutIntent);
                        break;
                    case R.id.menuItem_privacy:
                        final Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
                        privacyIntent.setData(Uri.parse("https://www.northwindsound.example/mobileprivacy"));
                        MainActivity.this.startActivity(privacyIntent);
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }
    
    /**
     * Fills defaults only for fields that the action intent left null, then shows a DialogHelper
     * alert. The listener passed here opens ImageXmlDownloaderActivity in "updateImages" mode for
     * the given book and then dismisses the dialog.
     */
    private void showImageUpdateDialog(String bookNameAppUpdate) {
        if (alertTitle == null) {
            alertTitle = "Update for images available";
        }
        if (alertMessage == null) {
            alertMessage = "Do you want to get updated images?";
        }
        final DialogHelper dialogHelper = new DialogHelper(this);
        final Dialog dialog = new Dialog(this);
        // The dialog is built here and handed to DialogHelper, which shows it; the anonymous
        // listener keeps a reference so it can dismiss the same instance.
        dialogHelper.showAlertDialog(alertTitle, alertMessage, "Yes", null, "Not now", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.startActivity(new Intent(MainActivity.this.getApplicationContext(), ImageXmlDownloaderActivity.class).putExtra("intentAction", "updateImages").putExtra("selectedBookName", bookNameAppUpdate));
                dialog.dismiss();
            }
        }, null, null, dialog);
    }
    
    /**
     * Does nothing unless both "version" and "action" extras are present. An action intent then
     * replaces the flags and alert text left by any earlier one before handleAction runs.
     */
    private void handleActionIntent(final Intent intent) {
        final String version = intent.getStringExtra("version");
        intentAction = intent.getStringExtra("action");
        if (version != null && intentAction != null) {
            // A version string that is not an integer makes parseInt throw NumberFormatException,
            // which is not caught here.
            final int appVersion = Integer.parseInt(version);
            // Each action intent replaces the requests of the one before. An unknown action sets
            // no flag but still runs handleAction.
            notificationRequested = updateRequested = replaceRequested = imagesUpdateRequested = false;
            switch (intentAction) {
                case "images":
                    imagesUpdateRequested = true;
                    break;
                case "replace":
                    replaceRequested = true;
                    break;
                case "update":
                    updateRequested = true;
                    break;
                case "notification":
                    notificationRequested = true;
                    break;
            }
            // Both extras are copied even when absent, so stale text from an earlier action never
            // leaks into this one; null leaves room for the defaults in handleAction.
            alertTitle = intent.getStringExtra("alertTitle");
            alertMessage = intent.getStringExtra("alertMessage");
            handleAction(appVersion);
        }
    }
    /**
     * appVersion comes from the intent: 0 for the demo, 1 for the full version. Example:
     * version "0" with action "update" and no alertTitle extra gives the title "Demo Version -
     * Data update available" but opens no dialog, since only appVersion 1 leads to
     * checkFullVersionDownload.
     */
    private void handleAction(final int appVersion) {
        // Only version 0 adds the demo prefix. Every other value, including the explicit 1 branch,
        // leaves it empty.
        String prefix = "";
        if (appVersion == 0) {
            prefix = "Demo Version - ";
        }
        else if (appVersion == 1) {
            prefix = "";
        }
        // Defaults are filled only for update and replace. Notification and images actions keep
        // whatever the extras gave, and showImageUpdateDialog supplies its own defaults.
        if (alertTitle == null && updateRequested) {
            alertTitle = prefix + "Data update available";
        }
        else if (alertTitle == null && replaceRequested) {
            alertTitle = prefix + "Data is changed";
        }
        if (alertMessage == null && updateRequested) {
            alertMessage = "To get new changes you need to update app data.\nThis won't delete any previously downloaded files.";
        }
        else if (alertMessage == null && replaceRequested) {
            alertMessage = "You need to replace app data to get new changes.\nThis will clean everything.";
        }
        // Checked in a fixed order: notification, then update or replace, then images. Because
        // handleActionIntent sets at most one flag, only one branch can ever apply.
        if (notificationRequested) {
            final Intent intent = new Intent(this.getApplicationContext(), EventListActivity.class);
            intent.putExtra("notification", true);
            this.startActivity(intent);
        }
        else if (updateRequested || replaceRequested) {
            // With appVersion 1, checkFullVersionDownload reaches showAlbumExistsDialog or
            // showDownloadModeDialog, and the album dialog shows the alert text prepared above.
            if (appVersion == 1) {
                this.checkFullVersionDownload();
            }
        }
        else if (imagesUpdateRequested) {
            // Passes the static book name, which may be null if neither version was opened earlier
            // in this process.
            this.showImageUpdateDialog(MainActivity.bookToBeOpen);
        }
    }
    
    /**
     * Loads the banner into the layout's adView. The listener keeps the container's visibility in
     * step with the load result.
     */
    private void setUpBannerAd() {
        final LinearLayout adContainer = (LinearLayout)this.findViewById(R.id.ad_container);
        this.bannerAd = (AdView)this.findViewById(R.id.adView);
        // The banner and its container stay collapsed until an ad actually loads, and collapse
        // again on failure.
        this.bannerAd.setVisibility(View.GONE);
        // Requests built with test device ids serve test ads on those devices.
        final AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("C52289A7DC2EA7FC26DF556001C5CBD9").build();
        this.bannerAd.loadAd(adRequest);
        this.bannerAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                MainActivity.this.bannerAd.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAdFailedToLoad(final int error) {
                super.onAdFailedToLoad(error);
                MainActivity.this.bannerAd.setVisibility(View.GONE);
                Log.d("MainActivity", "ad loading fail" + error);
                adContainer.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Binds every home screen button. The version buttons store the choice and show the
     * interstitial when one is loaded, leaving navigation to onAdClosed; otherwise they open the
     * version directly. interstitialAd is null after a recreation because setUpInterstitialAd
     * skips that case, so those clicks always open directly.
     */
    private void setUpClickListeners() {
        this.freeVersion.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainActivity.this.fullVersionChosen = false;
                // Showing the ad does not navigate by itself; onAdClosed later reads
                // fullVersionChosen and opens the matching version.
                if (MainActivity.this.interstitialAd != null && MainActivity.this.interstitialAd.isLoaded()) {
                    MainActivity.this.interstitialAd.show();
                }
                else {
                    MainActivity.this.openFreeVersion(true);
                }
            }
        });
        this.buyFullVersion.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainActivity.this.fullVersionChosen = true;
                if (MainActivity.this.interstitialAd != null && MainActivity.this.interstitialAd.isLoaded()) {
                    MainActivity.this.interstitialAd.show();
                }
                else {
                    MainActivity.this.openFullVersion(true);
                }
            }
        });
        this.bookmarksButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final Intent intent = new Intent(MainActivity.this.getApplicationContext(), ExpandableBookmarkListActivity.class);
                intent.putExtra("callingActivity", "MainActivity");
                MainActivity.this.startActivity(intent);
            }
        });
        this.highlightsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final Intent intent = new Intent(MainActivity.this.getApplicationContext(), ExpandableHighlightListActivity.class);
                intent.putExtra("callingActivity", "MainActivity");
                MainActivity.this.startActivity(intent);
            }
        });
        // Checks are made in order: media scanner first, then pending downloads in the newer
        // manager, then running tasks in the older one. Only when all are idle does the click
        // start the full-version download flow.
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (MainActivity.this.storageHelper.hasMediaVolume(MainActivity.this)) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Please wait, Media Scanner is running.", Toast.LENGTH_SHORT).show();
                }
                else if (DownloadManagerNewActivity.pendingDownloads != 0) {
                    final Intent intent = new Intent(MainActivity.this.getApplicationContext(), DownloadManagerNewActivity.class);
                    intent.putExtra("TAG", "MainActivity-SHOW_ALERT");
                    MainActivity.this.startActivity(intent);
                }
                else if (DownloadManagerActivity.downloadTask == null && DownloadManagerActivity.fileDownloadTask == null) {
                    MainActivity.this.checkFullVersionDownload();
                }
                else {
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Please wait... Download is already in process.", Toast.LENGTH_SHORT).show();
                    final Intent downloadManagerIntent = new Intent(MainActivity.this.getApplicationContext(), DownloadManagerActivity.class);
                    downloadManagerIntent.putExtra("TAG", "MainActivity-DownloadInProgress");
                    MainActivity.this.startActivity(downloadManagerIntent);
                }
            }
        });
        // Opens the player on the current track using the service's track info. Index 0 is the
        // chapter index, 2 the book, and 3 and 4 the start and stop points; index 1 is not read
        // here.
        this.nowPlayingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                try {
                    // musicService is null until onServiceConnected runs and again after a
                    // disconnect; nothing is playing then.
                    if (MainActivity.musicService != null && MainActivity.musicService.isPlaying()) {
                        final String[] trackInfo = MainActivity.musicService.getCurrentTrackInfo();
                        if (trackInfo != null) {
                            final Intent intent = new Intent(MainActivity.this.getApplicationContext(), MusicPlayerActivity.class);
                            // Integer.parseInt throws NumberFormatException if the service returns
                            // a non-numeric chapter index; only RemoteException is caught below.
                            intent.putExtra("selectedChapterIndex", Integer.parseInt(trackInfo[0]));
                            intent.putExtra("selectedBookName", trackInfo[2]);
                            intent.putExtra("startPoint", trackInfo[3]);
                            intent.putExtra("stopPoint", trackInfo[4]);
                            intent.putExtra("callingActivity", "SHORTCUT-MENU-ON-HOME-SCREEN");
                            MainActivity.this.startActivity(intent);
                        }
                    }
                    else {
                        Toast.makeText(MainActivity.this.getApplicationContext(), "No track currently playing", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        this.menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainActivity.this.showPopupMenu(MainActivity.this.menuButton, R.menu.main_menu);
            }
        });
        this.eventsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainActivity.this.startActivity(new Intent(MainActivity.this.getApplicationContext(), EventListActivity.class));
            }
        });
    }
    /**
     * Creates an app-specific folder under external storage, which the system removes on
     * uninstall, and places a .nomedia file in it. The .nomedia file tells the media scanner to
     * skip the folder's audio and images.
     */
    private void createAppDirectory() { 
        try {
            // getExternalFilesDir returns null when external storage is not available.
            // Dereferencing it then throws, and the catch below swallows the exception.
            final File externalFilesDir = this.getExternalFilesDir(".system data/SO/android/secured");
            if (!externalFilesDir.exists()) {
                externalFilesDir.mkdir();
                Log.d("MainActivity", "App Home Directory created (AUTO-DELETE ON UNINSTALL)");
            }
            // Checked separately from the folder, so an existing folder missing the marker file
            // still gets one.
            final File file = new File(externalFilesDir, ".nomedia");
            if (!file.exists()) {
                file.createNewFile();
                Log.d("MainActivity", ".nomedia created");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Stops all background work started from this screen: it cancels downloads in both managers,
     * clears the shared task references, stops playback and unbinds the service. It is called from
     * the exit dialog, from onDestroy and from onResume when storage is lost; every exception is
     * caught so the caller always goes on to finish.
     */
    private void releaseResources() {
        try {
            // Resets this shared flag in AppConfig to true before downloads are cancelled.
            AppConfig.notificationsEnabled = true;
            // A fresh DownloadManagerNewActivity is created only to call its cancel and clear
            // methods; it is never started as a screen.
            final DownloadManagerNewActivity downloadManagerNewActivity = new DownloadManagerNewActivity();
            downloadManagerNewActivity.cancelDownloads();
            downloadManagerNewActivity.clearDownloads();
            // cancel(true) interrupts the running task threads instead of waiting for them.
            if (DownloadManagerActivity.downloadTask != null) {
                DownloadManagerActivity.downloadTask.cancel(true);
            }
            if (DownloadManagerActivity.fileDownloadTask != null) {
                DownloadManagerActivity.fileDownloadTask.cancel(true);
            }
            // Clearing the statics is what makes the null checks elsewhere see that no download is
            // running.
            DownloadManagerActivity.downloadTask = null;
            DownloadManagerActivity.fileDownloadTask = null;
            if (DownloadManagerActivity.downloadController != null) {
                DownloadManagerActivity.downloadController.stop();
            }
            Log.d("MainActivity", "Attempting Music Player to Stop");
            // The unbind is tried only while the proxy is set. If the service already
            // disconnected, the binding is left in place.
            if (MainActivity.musicService != null) {
                MainActivity.musicService.stopPlayback();
                MainActivity.musicService.releasePlayer();
                Log.d("MainActivity", serviceConnection.toString());
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound; the final catch absorbs it.
                if (serviceConnection != null) {
                    this.getApplicationContext().unbindService(serviceConnection);
                }
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        catch (IllegalStateException e2) {
            e2.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Fetches remote config and, on success, passes the demo and full XML versions, the images XML
     * version and the images-available flag to AppHelper.checkForUpdates. Only called on a fresh
     * creation without an action intent.
     */
    private void fetchRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Developer mode is enabled just before the fetch, so the ternary below always picks an
        // expiry of 0 seconds and every fetch skips the cache; 3600 would apply only with
        // developer mode off.
        remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build());
        // Registering with the activity ties the listener to this screen, so it is removed when
        // the activity stops and a late result is then ignored.
        remoteConfig.fetch(remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0L : 3600L).addOnCompleteListener(this, new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(final Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values only become readable by getString and getBoolean after
                    // activation, so this must come before the reads below.
                    remoteConfig.activateFetched();
                    final AppHelper appHelper = new AppHelper();
                    final String demoVersion = remoteConfig.getString(AppConfig.demoXmlVersionKey);
                    final String fullVersion = remoteConfig.getString(AppConfig.fullXmlVersionKey);
                    final String imagesVersion = remoteConfig.getString(AppConfig.imagesXmlVersionKey);
                    final boolean imagesAvailable = remoteConfig.getBoolean(AppConfig.imagesAvailableKey);
                    // Uses the application context so the update check does not hold on to this
                    // activity.
                    appHelper.checkForUpdates(MainActivity.this.getApplicationContext(), demoVersion, fullVersion, imagesVersion, imagesAvailable);
                }
            }
        });
    }
    
    /**
     * Offers a full download or the custom flow for bookToBeOpen. appID becomes the "appVersion"
     * extra and downloadMode the DOWNLOAD_MODE extra for DownloadManagerActivity.
     */
    public void showDownloadModeDialog(final int appVersion, final String downloadMode, final int appID) {
        final Dialog dialog = new Dialog(this);
        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_three_buttons);
        dialog.setCancelable(true);
        // These ids come from dialog_box_three_buttons, the layout shared by all three-button
        // dialogs in this class.
        final TextView dialogHeading = (TextView)dialog.findViewById(R.id.dialog_header);
        final TextView dialogMessage = (TextView)dialog.findViewById(R.id.dialog_message);
        final Button button = (Button)dialog.findViewById(R.id.dialog_button_1);
        final Button button2 = (Button)dialog.findViewById(R.id.dialog_button_2);
        final Button button3 = (Button)dialog.findViewById(R.id.dialog_button_3);
        dialogHeading.setText("Select Download Mode");
        dialogMessage.setText("Note:\nDownload will take some time.\n\n4G/WiFi connection is recommended. For slower connection use 'Custom Download' option");
        button.setText("Default");
        button2.setText("Custom");
        button3.setText("Cancel");
        // Default download: starts DownloadManagerActivity with TAG "MainActivity". When the media
        // scanner is busy it finishes the whole activity instead, leaving the dialog open.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (MainActivity.this.storageHelper.hasMediaVolume(MainActivity.this)) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Please wait, Media Scanner is running. Try again after scanning finishes...", Toast.LENGTH_SHORT).show();
                    MainActivity.this.finish();
                }
                else {
                    final Intent intent = new Intent(MainActivity.this.getApplicationContext(), DownloadManagerActivity.class);
                    intent.putExtra("selectedBookName", MainActivity.bookToBeOpen);
                    intent.putExtra("DOWNLOAD_MODE", downloadMode);
                    intent.putExtra("appVersion", appID);
                    intent.putExtra("TAG", "MainActivity");
                    MainActivity.this.startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
        // Custom: dismisses this dialog and opens showCustomDownloadDialog with the same mode and
        // appID. It finishes the activity when the scanner is busy.
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (MainActivity.this.storageHelper.hasMediaVolume(MainActivity.this)) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Please wait, Media Scanner is running. Try again after scanning finishes...", Toast.LENGTH_SHORT).show();
                    MainActivity.this.finish();
                }
                else {
                    dialog.dismiss();
                    MainActivity.this.showCustomDownloadDialog(downloadMode, appID);
                }
            }
        });
        // Cancel only dismisses; no state has been changed yet at this point.
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Stored after show so onDestroy can dismiss it and avoid leaking the dialog window.
        this.currentDialog = dialog;
    }
    
    /**
     * Second step of the custom flow. It starts DownloadManagerActivity with TAG "chapterWise" so
     * that only the album information file is fetched.
     */
    public void showCustomDownloadDialog(final String downloadMode, final int appID) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_three_buttons);
        dialog.setCancelable(true);
        final TextView dialogHeading = (TextView)dialog.findViewById(R.id.dialog_header);
        final TextView dialogMessage = (TextView)dialog.findViewById(R.id.dialog_message);
        final Button button = (Button)dialog.findViewById(R.id.dialog_button_1);
        final Button button2 = (Button)dialog.findViewById(R.id.dialog_button_2);
        final Button button3 = (Button)dialog.findViewById(R.id.dialog_button_3);
        dialogHeading.setText("Custom Download:");
        dialogMessage.setText("This option is suitable for slower internet connections\n\nIt downloads only 'Album Information File'.\nYou can download selected Tracks later from Tracklist");
        button.setText("Proceed");
        // Only Proceed and cancel are shown; the middle button is hidden.
        button2.setVisibility(View.GONE);
        button3.setText("cancel");
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Unlike the mode dialog, a busy media scanner here only shows a toast; the
                // activity and this dialog stay open.
                if (MainActivity.this.storageHelper.hasMediaVolume(MainActivity.this)) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Please wait, Media Scanner is running. Use Download-Menu after scanning finishes.", Toast.LENGTH_SHORT).show();
                }
                else {
                    final Intent intent = new Intent(MainActivity.this.getApplicationContext(), DownloadManagerActivity.class);
                    intent.putExtra("selectedBookName", MainActivity.bookToBeOpen);
                    intent.putExtra("DOWNLOAD_MODE", downloadMode);
                    intent.putExtra("appVersion", appID);
                    intent.putExtra("TAG", "chapterWise");
                    MainActivity.this.startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        this.currentDialog = dialog;
    }
    
    /**
     * Looks up the root layout on each call, so it only works after setContentView(R.layout.main)
     * has run in onCreate.
     */
    public void showSnackbar(final String text, final String actionText, final View.OnClickListener onClickListener) {
        this.snackbarLayout = (RelativeLayout)this.findViewById(R.id.main_coordinatorlayout);
        final Snackbar snackbar = Snackbar.make(this.snackbarLayout, text, Snackbar.LENGTH_LONG);
        snackbar.setAction(actionText, onClickListener);
        snackbar.show();
    }
    
    /**
     * Offers Replace, Update or Cancel for a stored album. After an update or replace action, the
     * action's title and message are shown and the other button is hidden. Example: a "replace"
     * action with no extras shows "Data is changed" with only Replace and Cancel.
     */
    public void showAlbumExistsDialog(boolean hasArtDir, final int appID) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_three_buttons);
        dialog.setCancelable(true);
        final TextView dialogHeading = (TextView)dialog.findViewById(R.id.dialog_header);
        final TextView dialogMessage = (TextView)dialog.findViewById(R.id.dialog_message);
        // Without a pending update or replace request, a fixed heading is used, so alert text left
        // from another action is not shown.
        if (!this.updateRequested && !this.replaceRequested) {
            dialogHeading.setText("This Audio Album Already Exists.");
            dialogMessage.setText("Select an action :");
        }
        else {
            dialogHeading.setText(this.alertTitle);
            dialogMessage.setText(this.alertMessage);
        }
        final Button button = (Button)dialog.findViewById(R.id.dialog_button_1);
        final Button button2 = (Button)dialog.findViewById(R.id.dialog_button_2);
        final Button button3 = (Button)dialog.findViewById(R.id.dialog_button_3);
        button.setText("Replace");
        button2.setText("Update");
        button3.setText("Cancel");
        // When neither flag is set, both Replace and Update stay visible.
        if (this.updateRequested) {
            button.setVisibility(View.GONE);
        }
        if (this.replaceRequested) {
            button2.setVisibility(View.GONE);
        }
        // Replace only records the mode and asks for confirmation; the confirm dialog starts the
        // download.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainActivity.this.downloadMode = "Replace";
                MainActivity.this.showReplaceConfirmDialog(appID);
                dialog.dismiss();
            }
        });
        // Update starts the download at once with mode "Update" and TAG "MainActivity", with no
        // confirmation step.
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainActivity.this.downloadMode = "Update";
                final Intent intent = new Intent(MainActivity.this.getApplicationContext(), DownloadManagerActivity.class);
                intent.putExtra("selectedBookName", MainActivity.bookToBeOpen);
                intent.putExtra("DOWNLOAD_MODE", MainActivity.this.downloadMode);
                intent.putExtra("appVersion", appID);
                intent.putExtra("TAG", "MainActivity");
                MainActivity.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The confirm dialog opened from Replace sets currentDialog first, but this assignment
        // runs after show, so this dialog is the one stored until a later click.
        this.currentDialog = dialog;
    }
    
    /**
     * With openIfStored true and the free book present, opens its chapter list. Otherwise it
     * offers the existing-album actions or a download, but only while no download task is running.
     * The tab layout is chosen when the images-available flag is set.
     */
    public void openFreeVersion(final boolean openIfStored) {
        // Set first so every dialog reached from here puts the free book name into its download
        // intent.
        bookToBeOpen = this.getResources().getString(R.string.freeBookName);
        if (openIfStored && this.bookManager.hasBook(this.getResources().getString(R.string.freeBookName))) {
            Intent intent;
            if (this.layoutHelper.getBooleanPreference(this.getApplicationContext(), AppConfig.imagesAvailableKey)) {
                intent = new Intent(this.getApplicationContext(), ChapterListTabActivity.class);
            }
            else {
                intent = new Intent(this.getApplicationContext(), ChapterListActivity.class);
            }
            intent.putExtra("appVersion", 0);
            intent.putExtra("callingActivity", "MainActivity");
            this.startActivity(intent);
        }
        else if (DownloadManagerActivity.fileDownloadTask == null && DownloadManagerActivity.downloadTask == null) {
            // Example: openIfStored false with the free book stored leads to the Replace/Update
            // dialog with appID 0.
            if (this.bookManager.hasBook(MainActivity.bookToBeOpen)) {
                this.showAlbumExistsDialog(true, 0);
            }
            else {
                // The free version uses appID 0, so DownloadManagerActivity receives appVersion 0.
                this.showDownloadModeDialog(1, "Update", 0);
            }
        }
        else {
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.toast_msgWhenDownloadInProgress), Toast.LENGTH_SHORT).show();
        }
    }
 
    /**
     * Last step before a replace. Yes starts DownloadManagerActivity with the mode stored in
     * downloadMode, which the Replace button set to "Replace".
     */
    public void showReplaceConfirmDialog(final int appID) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_three_buttons);
        dialog.setCancelable(true);
        final TextView dialogHeading = (TextView)dialog.findViewById(R.id.dialog_header);
        final TextView dialogMessage = (TextView)dialog.findViewById(R.id.dialog_message);
        final Button button = (Button)dialog.findViewById(R.id.dialog_button_1);
        final Button button2 = (Button)dialog.findViewById(R.id.dialog_button_2);
        final Button button3 = (Button)dialog.findViewById(R.id.dialog_button_3);
        dialogHeading.setText("Replace & Reset all content?");
        dialogMessage.setText("This will delete all application data & download fresh data from server");
        button.setText("Yes");
        button2.setVisibility(View.GONE);
        button3.setText("No");
        // The appID passed from showAlbumExistsDialog is forwarded unchanged, so 0 replaces the
        // free book and 1 the full one.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final Intent intent = new Intent(MainActivity.this.getApplicationContext(), DownloadManagerActivity.class);
                intent.putExtra("selectedBookName", MainActivity.bookToBeOpen);
                intent.putExtra("DOWNLOAD_MODE", MainActivity.this.downloadMode);
                intent.putExtra("appVersion", appID);
                intent.putExtra("TAG", "MainActivity");
                MainActivity.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        this.currentDialog = dialog;
    }
    
    /**
     * Same as openFreeVersion for the premium book, but the download-in-progress check is left to
     * checkFullVersionDownload. appVersion 1 is passed to the chapter screen.
     */
    public void openFullVersion(final boolean openIfStored) {
        bookToBeOpen = this.getResources().getString(R.string.premiumBookName);
        if (openIfStored && this.bookManager.hasBook(this.getResources().getString(R.string.premiumBookName))) {
            Intent intent;
            if (this.layoutHelper.getBooleanPreference(this.getApplicationContext(), AppConfig.imagesAvailableKey)) {
                intent = new Intent(this.getApplicationContext(), ChapterListTabActivity.class);
            }
            else {
                intent = new Intent(this.getApplicationContext(), ChapterListActivity.class);
            }
            intent.putExtra("appVersion", 1);
            intent.putExtra("callingActivity", "MainActivity");
            this.startActivity(intent);
        }
        else {
            // Also reached when the premium book is missing, so a first tap on the full version
            // leads to the download dialogs.
            this.checkFullVersionDownload();
        }
    }
    
    /**
     * Runs only on a fresh creation. It creates and loads the interstitial and starts the music
     * service so it runs independently of the binding made in onCreate.
     */
    public void setUpInterstitialAd() {
        // After a recreation interstitialAd stays null, and the version buttons skip the ad.
        if (!this.orientationChanged) {
            (this.interstitialAd = new InterstitialAd(this)).setAdUnitId(this.getResources().getString(R.string.unit_id_interstitial));
            final AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("C52289A7DC2EA7FC26DF556001C5CBD9").build();
            this.interstitialAd.loadAd(adRequest);
            // Only onAdClosed acts. A closed ad triggers a new load before navigation, so an ad
            // may be ready for the next tap.
            this.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
                
                // The user's choice was stored in fullVersionChosen before the ad was shown, and
                // navigation happens here once the ad closes. A new ad is requested first so the
                // next click can show one.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.d("MainActivity", "on ad mob ad close");
                    final AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("C52289A7DC2EA7FC26DF556001C5CBD9").build();
                    MainActivity.this.interstitialAd.loadAd(adRequest);
                    if (MainActivity.this.fullVersionChosen) {
                        MainActivity.this.openFullVersion(true);
                    }
                    else {
                        MainActivity.this.openFreeVersion(true);
                    }
                }
            });
            // A started service keeps running after unbindService until it is stopped, so playback
            // can outlive this activity.
            this.startService(new Intent(this.getApplicationContext(), MusicPlayerService.class));
        }
    }
    
    /**
     * Entry point to the full-version download flow from the download button, an update or replace
     * action, onActivityResult and openFullVersion. It refuses with a toast while any task runs;
     * otherwise it shows the album dialog or the download mode dialog with appID 1.
     */
    public void checkFullVersionDownload() {
        if (DownloadManagerActivity.fileDownloadTask == null && DownloadManagerActivity.downloadTask == null) {
            // Set here as well, because callers such as the download button and handleAction do
            // not set it first.
            MainActivity.bookToBeOpen = this.getResources().getString(R.string.premiumBookName);
            if (this.bookManager.hasBook(MainActivity.bookToBeOpen)) {
                this.showAlbumExistsDialog(true, 1);
            }
            else {
                this.showDownloadModeDialog(1, "Update", 1);
            }
        }
        else {
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.toast_msgWhenDownloadInProgress), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Asks before quitting. Yes releases everything and finishes, No dismisses, and the third
     * button sends the task to the background without releasing. The message warns about downloads
     * when either task is running.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_two_buttons);
        dialog.setCancelable(true);
        final TextView headerTop = (TextView)dialog.findViewById(R.id.text_headerTop);
        final TextView headerBottom = (TextView)dialog.findViewById(R.id.text_headerBottom);
        final LinearLayout headerBottomLine = (LinearLayout)dialog.findViewById(R.id.layoutHeaderBottomLine);
        final ImageButton imageButton = (ImageButton)dialog.findViewById(R.id.identity_dialog1);
        final ImageButton imageButton2 = (ImageButton)dialog.findViewById(R.id.identity_dialog2);
        final ImageButton imageButton3 = (ImageButton)dialog.findViewById(R.id.identity_dialog3);
        final Button button = (Button)dialog.findViewById(R.id.button_yes);
        final Button button2 = (Button)dialog.findViewById(R.id.button_no);
        final Button button3 = (Button)dialog.findViewById(R.id.cancel_button);
        headerBottom.setVisibility(View.GONE);
        headerBottomLine.setVisibility(View.GONE);
        imageButton3.setVisibility(View.GONE);
        imageButton.setVisibility(View.GONE);
        imageButton2.setVisibility(View.GONE);
        // Uses the same running-download test as the download button, so the warning matches what
        // releaseResources will cancel.
        if (DownloadManagerActivity.downloadTask == null && DownloadManagerActivity.fileDownloadTask == null) {
            headerTop.setText("This will quit application.");
        }
        else {
            headerTop.setText("All current downloads will be cancelled.");
        }
        // Dismisses before releasing, so the dialog window is gone before finish destroys the
        // activity.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                dialog.dismiss();
                MainActivity.this.releaseResources();
                // Only a hint to the runtime; collection is not guaranteed.
                System.gc();
                Log.d("MainActivity", "Exited From Audio Book App");
                MainActivity.this.finish();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });
        // Moves the task back instead of finishing, so downloads and playback continue.
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                dialog.dismiss();
                // exitApp is already true from onBackPressed here, so if the system later destroys
                // this activity, onDestroy releases resources.
                MainActivity.this.moveTaskToBack(true);
            }
        });
        dialog.show();
    }
    
    /**
     * Request code 2 is the one onRequestPermissionsResult checks.
     */
    public void requestPhoneStatePermission() {
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE }, 2);
    }
    
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code that returns OK opens the full version.
        if (resultCode == RESULT_OK) {
            this.openFullVersion(true);
        }
    }
    
    /**
     * Back never finishes directly; the exit dialog decides. exitApp makes a later onDestroy
     * release resources even if a recreation was marked.
     */
    public void onBackPressed() {
        this.exitApp = true;
        this.showExitDialog();
    }
    
    /**
     * Builds the screen only when external storage is mounted; otherwise no content is set and
     * onResume finishes the activity. One-time work (ads, permission request, action handling or
     * config fetch) is skipped when the bundle marks a recreation.
     */
    protected void onCreate(final Bundle bundle) {
        Log.d("MainActivity", "ON CREATE");
        super.onCreate(bundle);
        this.storageHelper = new FileUtilities();
        this.layoutHelper = new AppHelper();
        this.externalStorageMounted = this.storageHelper.isExternalStorageMounted();
        // Restored before setUpInterstitialAd, which reads it to skip the ad and service start on
        // a recreation.
        if (bundle != null) {
            this.orientationChanged = bundle.getBoolean("ORIENTATION_CHANGED");
        }
        // Initializes the ads SDK with the value stored in the logo_Text string resource.
        MobileAds.initialize(this, this.getResources().getString(R.string.logo_Text));
        this.setUpInterstitialAd();
        if (this.externalStorageMounted) { 
            this.setContentView(R.layout.main);
            // AppHelper builds the toolbar from R.id.toolbar_main; its navigation icon opens the
            // event list, like the events button.
            final Toolbar toolbar = this.layoutHelper.setupToolbar(this, R.id.toolbar_main);
            toolbar.setNavigationIcon(R.drawable.add_button);
            this.setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                public void onClick(final View view) {
                    MainActivity.this.startActivity(new Intent(MainActivity.this.getApplicationContext(), EventListActivity.class));
                }
            });
            // Created only in the mounted branch; the version and download flows that use it are
            // reachable only from views built here.
            this.bookManager = new BookLookup(this);
            this.setUpBannerAd();
            this.nowPlayingButton = (ImageButton)this.findViewById(R.id.button3);
            this.bookmarksButton = (ImageButton)this.findViewById(R.id.identity_button1);
            this.highlightsButton = (ImageButton)this.findViewById(R.id.button2);
            this.eventsButton = (ImageButton)this.findViewById(R.id.identity_nt);
            this.menuButton = (ImageButton)this.findViewById(R.id.identity_sp);
            this.downloadButton = (ImageButton)this.findViewById(R.id.button_download);
            this.aboutAppName = (TextView)this.findViewById(R.id.aboutAppName);
            this.freeVersion = (TextView)this.findViewById(R.id.freeVersion);
            this.buyFullVersion = (TextView)this.findViewById(R.id.buyFullVersion);
            this.freeVersion.setVisibility(View.GONE);
            this.buyFullVersion.setText(this.getString(R.string.full_version_label));
            // Runs before the service binding and the click listeners.
            this.createAppDirectory();
            // Bound through the application context, so the binding is not tied to this activity
            // instance and outlives a recreation. Every instance binds the one static connection,
            // so releaseResources unbinds them all through the same context.
            this.getApplicationContext().bindService(new Intent(this.getApplicationContext(), MusicPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            this.setUpClickListeners();
            // On a fresh creation, an action intent is handled directly and the remote config
            // fetch is skipped; only one of the two runs.
            if (!this.orientationChanged) {
                this.requestPhoneStatePermission();
                // Checks only the action; handleActionIntent also needs a version extra and
                // otherwise ignores the intent.
                if (this.getIntent().getStringExtra("action") != null) {
                    this.handleActionIntent(this.getIntent());
                }
                else {
                    this.fetchRemoteConfig();
                }
            }
        }
        // Cleared at the end so this instance starts in the normal state; only a later
        // onSaveInstanceState marks it as recreating again.
        this.orientationChanged = false;
        this.exitApp = false;
    }
    
    /**
     * The same menu resource feeds the overflow menu and the popup from menuButton.
     */
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
    
    /**
     * Cleanup always dismisses the open dialog. The full release runs when the user chose to
     * leave, or when no save marked a recreation. Example: a rotation sets orientationChanged
     * while exitApp stays false, so downloads, playback and notifications continue into the new
     * instance.
     */
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native player held by this instance on every destroy, including recreations.
        this.mediaPlayer.release();
        // Dismissing a showing dialog before the window goes away avoids a leaked-window error.
        if (this.currentDialog != null && this.currentDialog.isShowing()) {
            this.currentDialog.dismiss();
        }
        Log.d("MainActivity", "onDestroy");
        // exitApp takes priority: a Home press before a configuration change still releases
        // everything.
        if (this.exitApp || !this.orientationChanged) {
            Log.d("MainActivity", "on MainActivity Destroy.");
            this.releaseResources();
            final NotificationHelper notificationHelper = new NotificationHelper(this.getApplicationContext());
            notificationHelper.cancelNotifications();
            notificationHelper.cancelPlayerNotification();
            if (this.alertDialog != null) {
                this.alertDialog.dismiss();
            }
        }
    }
    
    /**
     * Handles action intents delivered to an existing instance. getIntent keeps returning the
     * original intent because setIntent is not called.
     */
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Same entry test as onCreate; the version extra is checked inside handleActionIntent.
        if (intent.getStringExtra("action") != null) {
            this.handleActionIntent(intent);
        }
    }
    
    /**
     * Mirrors the popup menu handler in showPopupMenu; both must stay in step.
     */
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menuItem_moreapps:
                final Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
                moreAppsIntent.setData(Uri.parse("market://search?q=pub:Northwind Sound Ltd."));
                this.startActivity(moreAppsIntent);
                break;
            case R.id.menuItem_share:
                final String shareText = "\nHi.\nRight now I am listening Audio Album - \"" + this.getResources().getString(R.string.app_name) + "\"\nI liked it very much and thought I should share it with you as I know you would like it too.\n\nCheck it out & download at: \nhttp://play.google.com/store/apps/details?id=com.renmebex.ekadash_rudra";
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Superb Audio App from Northwind Sound");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.putExtra("sms_body", shareText);
                this.startActivity(Intent.createChooser(shareIntent, "Share what you are listening ."));
                break;
            case R.id.menuItem_help:
                this.startActivity(new Intent(this.getApplicationContext(), HelpActivity.class));
                break;
            case R.id.menuItem_about:
                this.startActivity(new Intent(this.getApplicationContext(), AboutUsActivity.class));
                break;
            case R.id.menuItem_privacy:
                final Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
                privacyIntent.setData(Uri.parse("https://www.northwindsound.example/mobileprivacy"));
                this.startActivity(privacyIntent);
                break;
        }
        // Returns true for every item, including unmatched ones, so the selection is always
        // consumed.
        return true;
    }
    
    /**
     * Only calls super; no state is saved or paused here.
     */
    protected void onPause() {
        super.onPause();
    }
    
    /**
     * For request code 2, shows a settings snackbar only when the permission was refused and the
     * system no longer offers a rationale, as after "don't ask again". Example: refused with
     * rationale still true shows nothing, so the next fresh launch asks again.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // refusal here.
                if ((grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    this.showSnackbar("To auto-pause music during phone call need permission to read phone state.", "SETTINGS", new View.OnClickListener() {
                        public void onClick(final View view) {
                            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MainActivity.this.startActivity(intent);
                        }
                    });
                    break;
                }
        }
    }
    
    /**
     * Runs after every return to the screen: it refreshes the about label, re-checks external
     * storage and clears the lifecycle flags.
     */
    protected void onResume() {
        super.onResume();
        // the views are only set up when external storage was available in onCreate
        if(this.aboutAppName!=null)
            this.aboutAppName.setText("About " + this.getResources().getString(R.string.app_name));
        // storageHelper is created before the mounted check in onCreate, so this works even when
        // the layout was never set.
        this.externalStorageMounted = this.storageHelper.isExternalStorageMounted();
        if (!this.externalStorageMounted) {
            Toast.makeText(this.getApplicationContext(), "External Storage Not Available.", Toast.LENGTH_SHORT).show();
            this.releaseResources();
            System.gc();
            Log.d("MainActivity", "Exited From Audio Book App");
            this.finish();
        }
        // Clearing orientationChanged here matters because onSaveInstanceState also runs when the
        // screen just goes to the background; resuming without a recreation returns to the normal
        // destroy behaviour.
        this.orientationChanged = false;
        this.exitApp = false;
    }
    
    /**
     * Writes the flag both to the field, which this instance's onDestroy reads, and to the bundle,
     * which the next instance's onCreate reads. This also runs on a plain move to the background,
     * so a destroy that follows without a Home press keeps resources running.
     */
    protected void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.orientationChanged = true;
        Log.d("MainActivity", "onSave instace state");
        // Always stores true; the new instance resets its own field at the end of onCreate.
        bundle.putBoolean("ORIENTATION_CHANGED", true);
    }
    
    /**
     * Only calls super; releasing is left to onDestroy and the exit dialog.
     */
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Called when the user leaves with Home or a similar action.
     */
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Lets onDestroy release resources if the system destroys the activity while it is in the
        // background, even after onSaveInstanceState set orientationChanged.
        this.exitApp = true;
        Log.d("MainActivity", "onUserLeaveHint is call");
    }
    
    static {
        // Runs once when the class loads, before any instance inflates layouts. It lets AppCompat
        // load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
