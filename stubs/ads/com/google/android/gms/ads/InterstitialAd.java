/* Stand-in for the Google Mobile Ads SDK, whose ad service is not rebuilt: only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad: loaded after each load's answer, used up by show() until the next load. */
public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        AdRequest.answer(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows nothing; it only clears loaded, where the real ad opens full screen.
     */
    public void show() {
        loaded = false;
    }
}
