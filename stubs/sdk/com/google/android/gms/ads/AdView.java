// Stand-in for Google Mobile Ads: a real, empty banner View whose loads answer "no ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private final NoFill noFill = new NoFill();

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // The real SDK fetches an ad; this always reports NO_FILL.
        noFill.answerNoAd();
    }

    public void destroy() {
    }
}
