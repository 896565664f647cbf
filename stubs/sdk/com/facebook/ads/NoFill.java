// Stand-in for Facebook Audience Network: no ad service is here, so every load answers "no ad"
// later on the main thread, to the listener set at that time.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

class NoFill {

    static void answer(final Ad ad, final Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener.get() != null) {
                    listener.get().onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
