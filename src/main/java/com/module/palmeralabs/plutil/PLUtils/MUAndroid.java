package com.module.palmeralabs.plutil.PLUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Android helpers: the app's store page, a text share and the intent that opens the app.
 */
public class MUAndroid {

    /**
     * Opens this app's page in the store app, or in the browser when there is no store app.
     */
    public static void rateApp(Context context) {
        String id = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        // The context may not be an activity, and starting an activity from such a context needs
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Shares a plain text through the system chooser, titled with title.
     */
    public static void share(Context context, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // The title is shown on the chooser, not on the sent intent.
        Intent chooser = Intent.createChooser(send, title);
        // The flag goes on the chooser, because the chooser is the activity being started from the
        // context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * The launcher intent of this app.
     */
    public static Intent getAppIntent(Context context) throws PackageManager.NameNotFoundException {
        // Returns null when the package has no launcher activity. That case is turned into
        // NameNotFoundException, so callers handle only one kind of failure.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null)
            throw new PackageManager.NameNotFoundException(context.getPackageName());
        return intent;
    }
}
