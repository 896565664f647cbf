// Stand-in for Facebook Audience Network: a real, empty banner View whose loads answer "no ad" to
// the listener of the load's config.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
        loadAd(new LoadConfig(null));
    }

    public void loadAd(final LoadConfig config) {
        // Unlike the real SDK, which requests an ad, this always reports NO_FILL to the config's
        // listener.
        NoFill.answer(this, () -> config.listener);
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void destroy() {
    }

    public static class LoadConfig {
        final AdListener listener;

        LoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class LoadConfigBuilder {
        private AdListener listener;

        public LoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }
}
