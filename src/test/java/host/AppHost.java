package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.renmebex.ekadash_rudra.MainActivity;
import com.renmebex.ekadash_rudra.musicplayer.MusicPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import contentserver.ContentServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

/**
 * The host's part, which Android does on a device: storage, the content server stand-in, binding
 * the player service and the media information of the files that Robolectric's media player opens.
 */
public final class AppHost {

    private AppHost() {
    }

    public static void startContentServer() {
        try {
            ContentServer.ensureStarted();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Every data source plays for four seconds, as long as the tracks on the content server. */
    public static void bindPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MusicPlayerService.class);
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlayerService.class), service.onBind(intent));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /**
     * The media scanner is idle: its URI answers no row (FileUtilities.hasMediaVolume reads it;
     * Robolectric's own media provider has no such column).
     */
    public static void mediaScannerIdle() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return new MatrixCursor(columns); }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds (downloads run on real threads), at most tries times 50 ms. */
    public static void waitFor(BooleanSupplier done, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
    }

    /** The main screen as the launcher leaves it: storage mounted, the player service bound. */
    public static MainActivity startMain() {
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public static MainActivity startMain(Intent intent) {
        mountStorage();
        bindPlayer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }
}
