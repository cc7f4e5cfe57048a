// Stand-in for the Google Mobile Ads SDK's banner view, which no served package holds: a plain
// placeholder strip that says "Ad". It loads and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 224, 130));
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        // Only stored here; the SDK's AdView throws if this is set twice.
        this.adUnitId = adUnitId;
    }
}
