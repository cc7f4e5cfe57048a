package com.valdano.flavorFrame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.InterstitialAd;
import com.valdano.flavorFrame.Fragments.MainWindow;

import java.util.ArrayList;

/**
 * The application: keeps the app context, the editor that is open, the ads switches and the
 * activity in front, through which permissions are asked and the interstitial is shown.
 */
public class PLApplication extends Application {

    /**
     * The same code is used when asking and when checking the result. Results with any other code
     * are ignored.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 1001;

    public static MainWindow mainWindow = null;
    /**
     * Both flags start from the build's setting, and show_interstitial needs both to be true.
     * Either one can turn ads off while the app runs.
     */
    public static boolean can_show_ads = BuildConfig.mostrar_anuncios;
    public static boolean mostrar_anuncios = BuildConfig.mostrar_anuncios;
    /**
     * Set by MainWindow.start_camera when the camera permission is missing, so the camera starts
     * once the grant arrives.
     */
    public static boolean start_camera_after_permission_request = false;

    /**
     * Set in onCreate. The static helpers below need it, so they must not run before the
     * application is created.
     */
    private static Context context;
    private static Activity current_activity;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // The front activity is recorded on creation and again on resume, so coming back to an
            // activity makes it current again.
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { current_activity = activity; }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { current_activity = activity; }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is still the current one, so the
                // reference to a newer activity is kept.
                if (current_activity == activity)
                    current_activity = null;
            }
        });
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * The string resource with this name, or null when there is none.
     */
    public static String get_string(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no resource has that name.
        return id == 0 ? null : context.getString(id);
    }

    public static String getStringPL(int id) {
        return context.getString(id);
    }

    /**
     * True when every permission is granted; otherwise asks the activity in front for the missing
     * ones and returns false.
     */
    public static boolean checkForMultiplePermissions(String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        if (missing.isEmpty())
            return true;
        // With no activity in front, nothing is asked for and the result is still false.
        if (current_activity != null)
            ActivityCompat.requestPermissions(current_activity, missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        return false;
    }

    /**
     * Called by the activities with their permission results: a granted request starts the
     * camera that was waiting for it.
     */
    public static void wrapperOnRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        // An empty result array means the request was interrupted, so nothing is granted.
        if (requestCode != PERMISSIONS_REQUEST_CODE || grantResults.length == 0)
            return;
        // A single denial stops here, and the waiting-camera flag stays set.
        for (int result : grantResults)
            if (result != PackageManager.PERMISSION_GRANTED)
                return;
        if (start_camera_after_permission_request && mainWindow != null) {
            // The flag is cleared before the start, so the camera starts once per grant.
            start_camera_after_permission_request = false;
            mainWindow.public_start_camera();
        }
    }

    public static void show_interstitial() {
        if (!can_show_ads || !mostrar_anuncios || current_activity == null)
            return;
        new InterstitialAd(current_activity).show();
    }
}
