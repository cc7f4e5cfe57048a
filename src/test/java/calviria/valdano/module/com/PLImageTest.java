/*
 * One test exercises the picture loaded from a bundled portrait asset three ways: drawing into an
 * ImageView on the main thread, decoding the full bitmap and a 100-pixel thumbnail off the main
 * thread, and downloading from a local HTTP server that serves the landscape asset's bytes.
 * Blocking calls go through inBackground so the main looper keeps running while they wait.
 */
package calviria.valdano.module.com;

import static com.valdano.flavorFrame.TestHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import calviria.valdano.module.com.containerImg.DrawableResource;
import calviria.valdano.module.com.containerImg.PLImage;

@RunWith(RobolectricTestRunner.class)
public class PLImageTest {

    private static final Uri PORTRAIT = Uri.parse("file:///android_asset/frames/frame_portrait.png");

    /** Runs a blocking call on a background thread, as it must be, while the main looper idles. */
    private static <T> T inBackground(Callable<T> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                // An exception ends the worker thread and leaves result unset, so the caller gets
                // null.
                throw new RuntimeException(e);
            }
        });
        thread.start();
        // The main looper is idled until the worker finishes, so work it posts to the main thread
        // can run meanwhile.
        idleUntil(() -> !thread.isAlive());
        thread.join();
        return result.get();
    }

    @Test
    public void drawBlockingBitmapThumbnailAndDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        new PLImage(RuntimeEnvironment.getApplication(), PORTRAIT).getPicture().draw(view);
        assertTrue(idleUntil(() -> view.getDrawable() != null));

        DrawableResource picture = new PLImage(RuntimeEnvironment.getApplication(), PORTRAIT).getPicture();
        Bitmap full = inBackground(picture::getBitmap);
        assertEquals(300, full.getWidth());
        assertEquals(450, full.getHeight());
        Bitmap thumbnail = inBackground(() -> picture.getThumbnailBitmap(100));
        // The 300x450 portrait scaled to a height of 100 gives a width of about 67.
        assertTrue(thumbnail.getWidth() <= 100 && thumbnail.getHeight() == 100);

        byte[] png = RuntimeEnvironment.getApplication().getAssets().open("frames/frame_landscape.png").readAllBytes();
        HttpServer server = server(exchange -> respond(exchange, png));
        try {
            File file = inBackground(() -> new PLImage(RuntimeEnvironment.getApplication(), url(server, "/frame.png")).getPicture().downloadFile());
            // Compared byte for byte, so the file must hold exactly what the server sent.
            assertArrayEquals(png, Files.readAllBytes(file.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
