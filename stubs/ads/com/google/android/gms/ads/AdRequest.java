/* Stand-in for the Google Mobile Ads SDK, whose ad service is not rebuilt: only the members the app calls. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** How long the stand-in's ad service takes to answer, as a network round trip would. */
    public static final long ANSWER_DELAY_MS = 500;

    /** Runs the answer on the main thread after the delay, never inside the load call. */
    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, ANSWER_DELAY_MS);
    }

    public static class Builder {
        /**
         * The device id is ignored; the real builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
