// Stand-in for Google Mobile Ads: an interstitial that never loads, since no ad service is here.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final NoFill noFill = new NoFill();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Always reports no fill; the real SDK fetches an ad.
        noFill.answerNoAd();
    }

    public void show() {
    }
}
