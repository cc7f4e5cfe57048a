/*
 * Decides on each app launch whether to show a rating dialog, keeping a launch count, the
 * reference launch time, the current wait in days and a do-not-ask flag in a private preferences
 * file. app_launched stores the title and callback in static fields, updates the counters, and
 * calls showRateDialog once the wait has passed. The dialog's listener reads those statics at
 * click time and writes its choice back through the same editor. "Later" moves the reference time
 * to now, "No" sets the flag that makes every later app_launched return at once, and "Rate" opens
 * the store page.
 */
package com.module.palmeralabs.plutil.PLUtils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.module.palmeralabs.plutil.R;

public class AppRater {
    private static String APP_TITLE = "";
    private static final String FILE_PREFERENCE_NAME = "apprater";
    private static final int LAUNCHES_UNTIL_PROMPT = 0;
    private static final String PARAM_DATE_LAUNCH = "date_firstlaunch";
    private static final String PARAM_DAYS_UNTIL_PROMPT = "days_until_prompt";
    private static final String PARAM_LAUNCH_COUNT = "launch_count";
    private static final String PARAM_SHOW = "donotshowagain";
    private static final int VAR_DAYS_UNTIL_PROMPT = 3;
    private static DialogCallback dc;

    public static void app_launched(Context context, String app_title) {
        app_launched(context, null, app_title);
    }

    public static void app_launched(Context context, DialogCallback callback, String app_title) {
        // Both statics are overwritten on every call, so the dialog always uses the title and
        // callback from the latest launch.
        AppRater.dc = callback;
        APP_TITLE = app_title;
        SharedPreferences prefs = context.getSharedPreferences(FILE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Once "No" has been chosen, nothing below runs, so the launch count stops growing too.
        if (prefs.getBoolean(PARAM_SHOW, false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        int days_until_prompt = prefs.getInt(PARAM_DAYS_UNTIL_PROMPT, 0);
        long launch_count = prefs.getLong(PARAM_LAUNCH_COUNT, 0L) + 1L;
        editor.putLong(PARAM_LAUNCH_COUNT, launch_count);
        long date_firstLaunch = prefs.getLong(PARAM_DATE_LAUNCH, 0L);
        if (date_firstLaunch == 0L) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(PARAM_DATE_LAUNCH, date_firstLaunch);
        }
        // LAUNCHES_UNTIL_PROMPT is 0, so the count check always passes and only the time check
        // decides. With a wait of 3, the product is 3*86,400,000 = 259,200,000 ms, which fits in
        // an int. The dialog then returns on each launch from the reference time plus 3 days until
        // an option is chosen.
        if (launch_count >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= date_firstLaunch + days_until_prompt * 24 * 60 * 60 * 1000) {
            editor.putInt(PARAM_DAYS_UNTIL_PROMPT, VAR_DAYS_UNTIL_PROMPT);
            // Committing before showing keeps the new wait stored even if no button is ever
            // pressed. The listener later commits its own change through this same editor.
            editor.commit();
            showRateDialog(context, editor);
        }
        editor.commit();
    }

    /**
     * May be called directly with a null editor; clicks then change no preferences but still reach
     * the callback. The callbacks follow the meaning of each button, not the button constant:
     * "Rate" calls callPositive and "No" calls callNegative.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The "No" option is on the positive button and "Rate" on the negative one
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Later" resets the reference time, so with a stored wait of 3 the next prompt
                // comes 3 days after this click.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    if (editor != null) {
                        editor.putLong(PARAM_DATE_LAUNCH, System.currentTimeMillis());
                        editor.commit();
                    }
                    if (AppRater.dc != null) {
                        AppRater.dc.callNeutral();
                    }
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // APP_TITLE is used as the store package id here and also shown as the title
                    // text in the dialog. Without a store app the page opens in the browser.
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + AppRater.APP_TITLE)));
                    } catch (ActivityNotFoundException e) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + AppRater.APP_TITLE)));
                    }
                    if (AppRater.dc != null) {
                        AppRater.dc.callPositive();
                    }
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (editor != null) {
                        editor.putBoolean(PARAM_SHOW, true);
                        editor.commit();
                    }
                    if (AppRater.dc != null) {
                        AppRater.dc.callNegative();
                    }
                }
            }
        };
        // The literal text "APP_TITLE" in the message resource is replaced with the given title.
        // The dialog cannot be cancelled, so the user must pick one of the three buttons.
        builder.setTitle(mContext.getResources().getString(R.string.rate_app_message_Rate_option) + " " + APP_TITLE)
                .setCancelable(false)
                .setMessage(mContext.getResources().getString(R.string.rate_app_message_dialog)
                        .replace("APP_TITLE", APP_TITLE))
                .setNeutralButton(mContext.getResources().getString(R.string.rate_app_message_Later_option), listener)
                .setPositiveButton(mContext.getResources().getString(R.string.rate_app_message_No_option), listener)
                .setNegativeButton(mContext.getResources().getString(R.string.rate_app_message_Rate_option), listener)
                .show();
    }

    /**
     * Lets the caller react after the dialog has handled a choice; each button calls exactly one
     * of these methods.
     */
    public interface DialogCallback {
        void callNegative();

        void callNeutral();

        void callPositive();
    }
}
