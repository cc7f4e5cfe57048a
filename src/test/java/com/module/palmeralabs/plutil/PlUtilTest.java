/*
 * Three tests drive the utility module against Robolectric and a local HTTP server. The REST test
 * checks the request each call sends and the status code written into status[0]: 0 for success, 2
 * when the server answers status false, 1 when nothing is listening. The rate test replays app
 * launches through launch and forces the stored first-launch date into the past with longAgo to
 * walk the dialog's later, rate and no choices. The notification test checks the posted title,
 * text and target activity.
 */
package com.module.palmeralabs.plutil;

import static com.valdano.flavorFrame.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.module.palmeralabs.plutil.PLNetwork.MURest;
import com.module.palmeralabs.plutil.PLUtils.AppRater;
import com.module.palmeralabs.plutil.PLUtils.MUNotifications;
import com.sun.net.httpserver.HttpServer;
import com.valdano.flavorFrame.MainActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void restCallsGetAndPostAndReportTheirStatus() throws Exception {
        List<String> received = new ArrayList<>();
        HttpServer server = server(exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Each request is recorded as method, raw query and body; a missing query shows as
            // null.
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body);
            String answer = exchange.getRequestURI().getPath().equals("/fail") ? "{\"status\":false}"
                    : "{\"status\":true,\"result\":{\"name\":\"frames\"}}";
            respond(exchange, answer.getBytes(StandardCharsets.UTF_8));
        });
        try {
            int[] status = {-1};
            HashMap<String, String> map = new HashMap<>();
            map.put("q", "a b");
            JSONObject result = MURest.callRestJson(url(server, "/ok"), map, MURest.GET, status);
            assertEquals("frames", result.getString("name"));
            assertEquals(0, status[0]);
            // The space is form-encoded as a plus, and a GET sends an empty body, hence the
            // trailing space.
            assertEquals("GET q=a+b ", received.get(0));

            ArrayList<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("id", "7"));
            assertNull(MURest.callRestJson(url(server, "/fail"), list, MURest.POST, status));
            assertEquals(2, status[0]);
            // The POST parameters travel in the body, leaving the url without a query.
            assertEquals("POST null id=7", received.get(1));
        } finally {
            server.stop(0);
        }
        int closed;
        // Port 0 asks the system for a free port; closing the socket right after leaves a port
        // where connecting is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        int[] status = {-1};
        // The cast selects the list overload for a null parameter list.
        assertNull(MURest.callRestJson("http://127.0.0.1:" + closed + "/", (ArrayList<NameValuePair>) null, MURest.GET, status));
        assertEquals(1, status[0]);
    }

    private Activity launched;

    private AlertDialog launch() {
        launched = Robolectric.buildActivity(Activity.class).setup().get();
        AppRater.app_launched(launched, "com.example.frames");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting makes the next launch return null unless a new dialog is shown.
        ShadowAlertDialog.reset();
        return dialog;
    }

    private void longAgo() {
        // A first-launch time of 1 millisecond after the epoch lies far in the past; commit writes
        // it before the next launch reads it.
        app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("date_firstlaunch", 1L).commit();
    }

    @Test
    public void rateDialogLaterNoAndRate() {
        AlertDialog first = launch();
        // The title joins the rate option string and the given app name with a space.
        assertEquals(app.getString(R.string.rate_app_message_Rate_option) + " com.example.frames", shadowOf(first).getTitle().toString());
        assertTrue(shadowOf(first).getMessage().toString().contains("If you enjoy com.example.frames,"));
        // Inside the wait no dialog shows.
        assertNull(launch());

        // Later starts the wait again from now, however long ago the first launch was.
        longAgo();
        first.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertNull(launch());
        longAgo();

        // Rate opens the store page.
        AlertDialog second = launch();
        // Rate is the negative button on this dialog.
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent store = shadowOf(launched).getNextStartedActivity();
        assertEquals("market://details?id=com.example.frames", store.getDataString());

        // Without a store app it opens the page in the browser.
        shadowOf(app).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.frames"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(page, browser);
        longAgo();
        launch().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(page.getData(), shadowOf(launched).getNextStartedActivity().getData());
        // Turned off again so later launches in this test are not checked.
        shadowOf(app).checkActivities(false);

        // No stops it for good.
        longAgo();
        launch().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        longAgo();
        assertNull(launch());
    }

    @Test
    public void notificationWithTitleTextAndAnIntentThatOpensTheApp() {
        MUNotifications.initNotification(app, "Your picture is saved", "Frames", android.R.drawable.ic_dialog_info);
        MUNotifications.throwNotification();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 0.
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals("Frames", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your picture is saved", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        // Tapping the notification would open MainActivity.
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
