/*
 * Builds and posts the app's notifications: a main one, a player one that reopens the music player
 * at the current track, download and progress ones, and update ones that open the splash screen.
 * Ids keep them apart. Id 1 is shared by the main, download and progress notifications, so each
 * replaces the last; id 2 is the player notification; update notifications use the caller's id.
 * The static isNotificationShowing flag is set after a download or progress notification, and the
 * cancel and reset methods act only while it is set.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.renmebex.ekadash_rudra.DownloadManagerActivity;
import com.renmebex.ekadash_rudra.DownloadManagerNewActivity;
import com.renmebex.ekadash_rudra.MainActivity;
import com.renmebex.ekadash_rudra.R;
import com.renmebex.ekadash_rudra.SplashScreenActivity;
import com.renmebex.ekadash_rudra.musicplayer.MusicPlayerActivity;

public class NotificationHelper {

    private NotificationManager notificationManager;

    private Context context;

    /**
     * It is static, so one instance can clear notifications that another instance posted; nothing
     * synchronizes it.
     */
    public static boolean isNotificationShowing = false;

    public NotificationHelper(Context context) {

        this.context = context;
        notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Lollipop and later releases get the drawable icon; older releases get the mipmap one.
     */
    private int getIconResource() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)  {

            return R.drawable.ic_app_logo_lollipop;
        } else  {

            return R.mipmap.ic_app_logo_marshmallow;
        }
    }

    public void showMainNotification() {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // FLAG_CANCEL_CURRENT cancels a matching earlier pending intent before creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle("")
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_notification).build();
        // Id 1 replaces any download or progress notification that is showing.
        notificationManager.notify(1, notification);
    }

    /**
     * Cancels id 1 only while isNotificationShowing is set, then clears the flag.
     */
    public void cancelDownloadNotification(String message) {

        if (isNotificationShowing) {
            notificationManager.cancel(1);
            isNotificationShowing = false;
        }
    }

    /**
     * Tapping reopens the player with the chapter, book and start and stop points taken from the
     * music service. A RemoteException or a null track info leaves the intent without those
     * extras.
     */
    public void showPlayerNotification(String title, String details) {

        // MainActivity.musicService must be non-null here.
        MusicPlayerService player = MainActivity.musicService;
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_large);

        Intent notificationIntent = new Intent(context, MusicPlayerActivity.class);
        try {

            // With no chapter loaded, the intent opens the player with no extras and a toast is shown.
            if (player.isChapterLoaded()) {

                String[] trackInfo = player.getCurrentTrackInfo();
                if (trackInfo != null) {
                    // Track info layout used here: [0] chapter index as an int, [2] book name, [3]
                    // start point, [4] stop point. The array needs at least five entries.
                    notificationIntent.putExtra("selectedChapterIndex", Integer.parseInt(trackInfo[0]));
                    notificationIntent.putExtra("selectedBookName", trackInfo[2]);
                    notificationIntent.putExtra("startPoint", trackInfo[3]);
                    notificationIntent.putExtra("stopPoint", trackInfo[4]);
                    notificationIntent.putExtra("callingActivity", "SHORTCUT-MENU-ON-HOME-SCREEN");
                }
            } else {

                Toast.makeText(context, "No Track is playing", Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // CLEAR_TOP closes the activities above an existing player instance rather than stacking
        // another one on top.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT keeps the existing pending intent but replaces its extras with the
        // current track info ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 2, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(details))
                .setContentText(details)
                .setAutoCancel(false)
                .setContentIntent(contentIntent)
                .setLargeIcon(bm)
                .setSmallIcon(getIconResource())
                .setColor(Color.parseColor("#0097ed"))
                .build();
        // FLAG_NO_CLEAR keeps the user from clearing this notification with the others;
        // cancelPlayerNotification removes it.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(2, notification);
    }

    /**
     * progress is compared before its null check below, so it must be non-null. Matching ignores
     * case: for example, "track downloaded" picks the system download-done icon, and an unknown
     * status keeps the app icon.
     */
    public void showDownloadNotification(String title, String details, String progress) {

        int icon = getIconResource();
        if (progress.equalsIgnoreCase("DOWNLOADING ALBUM-INFORMATION")||progress.equalsIgnoreCase("DOWNLOADING TRACK")) icon = android.R.drawable.stat_sys_download;
        else if (progress.equalsIgnoreCase("ALBUM-INFORMATION DOWNLOADED")||progress.equalsIgnoreCase("TRACK DOWNLOADED")) icon = android.R.drawable.stat_sys_download_done;
        else if (progress.equalsIgnoreCase("ALBUM-INFORMATION DOWNLOAD FAILED")||progress.equalsIgnoreCase("TRACK DOWNLOAD FAILED")) icon = android.R.drawable.stat_notify_error;
        Intent i;
        // Opens the older download manager while either of its tasks exists. Otherwise it opens
        // the newer one while that has a task or a positive downloadId; failing both, the intent
        // names no component.
        if (DownloadManagerActivity.downloadTask != null || DownloadManagerActivity.fileDownloadTask != null) {

            i = new Intent(context, DownloadManagerActivity.class);
            i.putExtra("appVersion", DownloadManagerActivity.appVersion);

        } else {

            if (DownloadManagerNewActivity.downloadTask == null && DownloadManagerNewActivity.downloadId <= 0)  {
                i = new Intent();

            } else {
                i = new Intent(context, DownloadManagerNewActivity.class);
            }
        }
        // The extras carry the tag, the status and the details to whichever activity is opened.
        i.putExtra("TAG","NotificationHelper");
        if (progress!=null) {

            i.putExtra("progressStatus", progress);
        }
        if (details != null) {

            i.putExtra("details", details);
        }
        // Request code 1 is shared with showProgressNotification; FLAG_CANCEL_CURRENT makes the
        // newest extras take effect.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, i, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(details))
                .setContentText(details)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(icon)
                .setColor(Color.parseColor("#0097ed"))
                .build();
        // This assignment replaces every flag the builder set with auto-cancel alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(1, notification);

        isNotificationShowing = true;
    }

    /**
     * details reads 42% "Intro" for percent "42" and trackName "Intro"; tapping always opens the
     * older download manager.
     */
    public void showProgressNotification(String percent, String title, String trackName, String totalTracks) {

        Intent i = new Intent(context, DownloadManagerActivity.class);
        i.putExtra("appVersion", DownloadManagerActivity.appVersion);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, i, PendingIntent.FLAG_CANCEL_CURRENT);
        String details = percent + "% " + "\"" + trackName + "\"";
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(details))
                .setContentText(details)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setColor(Color.parseColor("#0097ed"))
                .build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(1, notification);

        isNotificationShowing = true;
    }

    public void showUpdateNotification(String title, String action, String version, String alertTitle, String alertMessage, boolean autoCancel, int notifyId) {

        // The extras carry the action, such as "replace", "update" or "images" from AppHelper,
        // plus the version and the optional alert texts.
        Intent i = new Intent(context, SplashScreenActivity.class);
        i.putExtra("action", action);
        i.putExtra("version", version);
        i.putExtra("alertTitle",alertTitle);
        i.putExtra("alertMessage",alertMessage);

        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using notifyId as the request code keeps each update's pending intent separate;
        // FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, i, PendingIntent.FLAG_ONE_SHOT);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_app_logo_marshmallow);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_app_logo_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(title)
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(contentIntent)
                .setColor(Color.parseColor("#0097ed"));

        // autoCancel only raises the priority; the builder is set to auto-cancel either way.
        if (autoCancel) notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, notificationBuilder.build());
    }

    /**
     * Returns the notification without posting it, so the caller picks the id; tapping opens
     * MainActivity.
     */
    public Notification buildDefaultNotification(String title) {

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_large);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 2 matches the player's pending intent, but the two intents name different
        // activities, so they do not replace each other.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 2, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("A unique Audio Album App by Example Studios"))
                .setContentText("A unique Audio Album App by Example Studios")
                .setAutoCancel(false)
                .setContentIntent(contentIntent)
                .setLargeIcon(bm)
                .setSmallIcon(getIconResource())
                .setColor(Color.parseColor("#0097ed"))
                .build();
        return notification;
    }

    public void resetNotifications() {

        if (isNotificationShowing) {
            // Posts the main notification under id 1, then cancelAll clears the app's
            // notifications.
            showMainNotification();
            notificationManager.cancelAll();
            isNotificationShowing = false;
        }
    }

    /**
     * Works like resetNotifications but posts nothing first.
     */
    public void cancelNotifications() {

        if (isNotificationShowing) {
            notificationManager.cancelAll();
            isNotificationShowing = false;
        }
    }

    public void cancelPlayerNotification() {

        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 2 matches showPlayerNotification.
        notifyManager.cancel(2);
    }
}
