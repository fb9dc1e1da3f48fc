/* Stand-in for the Google Mobile Ads SDK, whose ad service is not rebuilt: only the members the app calls. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
