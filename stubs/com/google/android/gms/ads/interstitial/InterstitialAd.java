// Stand-in for the mobile-ads SDK's interstitial ad: loads without network and closes as soon as it is shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    public interface LoadCallback {
        void onAdLoaded(InterstitialAd ad);
    }

    private Runnable onDismissed;

    /** Posts {@code onAdLoaded} with a new ad on the main looper. */
    public static void load(Context context, LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    /** What runs when the ad closes. */
    public void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    /** Shows nothing: the ad closes at once, so {@code onDismissed} runs on the main looper. */
    public void show(Activity activity) {
        if (onDismissed != null) {
            new Handler(Looper.getMainLooper()).post(onDismissed);
        }
    }
}
