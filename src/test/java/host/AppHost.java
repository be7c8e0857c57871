package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.renmebex.ekadash_rudra.musicplayer.MusicPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import contentserver.ContentServer;

import java.io.IOException;
import java.io.UncheckedIOException;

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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
