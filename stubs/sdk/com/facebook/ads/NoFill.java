// Stand-in for Facebook Audience Network: no ad service is here, so every load answers "no ad"
// later on the main thread, to the listener set at that time.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {

    static void answer(final Ad ad, final AdListenerHolder holder) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (holder.listener != null) {
                    holder.listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }

    static class AdListenerHolder {
        AdListener listener;
    }
}
