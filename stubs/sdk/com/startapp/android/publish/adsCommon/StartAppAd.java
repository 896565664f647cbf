// Stand-in for the StartApp SDK: no ad service is here, so there is never an ad to show.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }

    public static void disableSplash() {
    }
}
