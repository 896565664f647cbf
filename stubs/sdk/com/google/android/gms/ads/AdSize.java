// Stand-in for Google Mobile Ads: the adaptive banner size the code asks for.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Width ignored; no size is computed.
        return new AdSize();
    }
}
