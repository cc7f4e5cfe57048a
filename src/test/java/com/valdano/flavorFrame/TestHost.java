package com.valdano.flavorFrame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.valdano.flavorFrame.Fragments.MainWindow;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Drives the app in the Robolectric host as a user would: opens the menu and the editor, answers
 * the activities the app starts, and waits for Glide and loaders, which deliver on the main looper.
 */
public class TestHost {

    /** Runs the main looper, with short pauses for background work, until done holds (5 s at most). */
    public static boolean idleUntil(BooleanSupplier done) {
        // 500 rounds with a 10 ms sleep give the 5 s limit. The condition is tested after each
        // idle, so one already true returns after a single pass.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            try {
                // The pause lets background threads post their results to the main looper before
                // the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
        // A timeout returns false rather than throwing; callers assert on it or ignore it.
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a touch event with one pointer per x, y pair. */
    public static void touch(View v, int action, float... xy) {
        // An odd trailing coordinate is ignored. Pointer ids are 0, 1, ... in argument order.
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down and event time are equal. Precision is 1 and meta state, buttons, device, edge
        // flags, source and flags are all 0.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Opens the menu on a device whose external storage is mounted and holds the shared folders
     * (DCIM...), as a phone's does.
     */
    public static MenuActivity openMenu() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The public directories are placed under the external storage root. Both settings must
        // precede building the activity.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
        return menu;
    }

    /** Taps the intro's start button; the editor opens and asks for a frame. */
    public static MainWindow openEditor(MenuActivity menu) {
        menu.findViewById(R.id.intro_start).performClick();
        idle();
        // Null when no fragment with that tag was added by the click.
        return (MainWindow) menu.getSupportFragmentManager().findFragmentByTag(MainWindow.FRAGMENT_MAIN);
    }

    /** Answers the next activity started for a result with resultCode and data. */
    public static Intent answer(Activity activity, int resultCode, Intent data) {
        // Takes the start record; a call with nothing started for a result fails here.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The same start is also queued as a plain started activity. Popping it keeps later checks
        // from seeing this one.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, resultCode, data);
        idle();
        return started;
    }

    /** Picks a frame in the frame picker the editor opened, and waits until it is drawn. */
    public static void pickFrame(MenuActivity menu, String asset) {
        answer(menu, Activity.RESULT_OK, new Intent().putExtra("ruta_asset", asset));
        // The frame counts as drawn once it has a width. The result is not checked, so a frame
        // that never lays out fails only later.
        idleUntil(() -> menu.findViewById(R.id.frame_fondo).getWidth() > 0);
    }

    /** A JDK HTTP server on 127.0.0.1 that answers every request with handler; stop it after use. */
    public static HttpServer server(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, which url reads back. Backlog 0 means the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static void respond(HttpExchange exchange, byte[] body) throws IOException {
        // The length is fixed to the body size. An empty body gives 0, which the JDK server sends
        // as chunked.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static File imageFile(File dir, String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Creates missing parent folders. The result is ignored, so an uncreatable folder surfaces
        // as the stream's exception.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The text of the snackbar shown in the activity, or null. */
    public static String snackbarText(Activity activity) {
        // The first snackbar layout anywhere in the window, depth first.
        View bar = find(activity.getWindow().getDecorView(), Snackbar.SnackbarLayout.class::isInstance);
        return bar == null ? null : ((TextView) bar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /** The first view under root, depth first, that matches. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static View findText(View root, String text) {
        // contentEquals compares characters only, so styled text matches its plain string.
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }
}
