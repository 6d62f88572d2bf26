// Stand-in for the ads SDK (play-services-ads), which is not served here: no ad service is reached.
// load always fails, so no InterstitialAd is ever made.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // Fails before load returns, unlike the SDK, which reports the load result asynchronously.
        callback.onAdFailedToLoad(new LoadAdError("No ad service here: " + adUnitId + " not loaded"));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
