// Stand-in for the ads SDK (play-services-ads), which is not served here: no ad service is reached.
// Nothing loads one, so the app's field for it stays null.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
