// Stand-in for the Google Mobile Ads SDK's interstitial, which no served package holds: a plain
// full-screen placeholder that says "Ad" and closes with its button. It loads and shows no ads.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialAd {

    private final Dialog dialog;

    public InterstitialAd(Activity activity) {
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.rgb(255, 224, 130));
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextColor(Color.BLACK);
        text.setTextSize(32);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(text);
        layout.addView(close);
        dialog.setContentView(layout);
    }

    public void show() {
        // Always shows here; the SDK shows nothing before an ad loads.
        dialog.show();
    }
}
