package valdano.com.modulegoogle.PLAdds;

import android.content.Context;

import com.google.android.gms.ads.AdView;

/**
 * Builds the banner view for an ad unit.
 */
public class PLBanner {
    public static AdView createBanner(String adUnitId, Context context) {
        AdView adView = new AdView(context);
        // Only the ad unit is set here; the size and loading of the ad are left to the caller.
        adView.setAdUnitId(adUnitId);
        return adView;
    }
}
