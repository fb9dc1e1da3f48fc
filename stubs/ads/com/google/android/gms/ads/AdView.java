/* Stand-in for the Google Mobile Ads SDK, whose ad service is not rebuilt: only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A banner: shows a plain label once its ad has loaded. */
public class AdView extends TextView {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds, showing a text label instead of a fetched banner.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answer(() -> {
            setText("Test banner ad");
            if (listener != null) listener.onAdLoaded();
        });
    }
}
