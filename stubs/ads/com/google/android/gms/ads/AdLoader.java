/* Stand-in for the Google Mobile Ads SDK, whose ad service is not rebuilt: only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Loads native ads: each load delivers the number of plain test ads asked for, then reports loaded. */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Every load here gives exactly count made-up ads after a fixed delay and never fails, unlike
     * the real ad service.
     */
    public void loadAds(AdRequest request, int count) {
        AdRequest.answer(() -> {
            for (int i = 1; i <= count; i++) {
                builder.nativeListener.onUnifiedNativeAdLoaded(
                        new UnifiedNativeAd("Test ad " + i, "This is test ad " + i + ".", "Open"));
            }
            if (builder.adListener != null) builder.adListener.onAdLoaded();
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
