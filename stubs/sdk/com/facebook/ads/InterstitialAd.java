// Stand-in for Facebook Audience Network: an interstitial that never loads, since no ad service
// is here.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoFill.answer(this, () -> listener);
    }

    public boolean isAdLoaded() {
        // Always false here; the real one turns true after a load.
        return false;
    }

    public boolean isAdInvalidated() {
        return true;
    }

    public void show() {
    }
}
