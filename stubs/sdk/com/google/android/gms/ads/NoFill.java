// Stand-in for Google Mobile Ads: no ad service is here, so every load answers "no ad" later on
// the main thread, to the listener set at that time.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {

    AdListener listener;

    void answerNoAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
