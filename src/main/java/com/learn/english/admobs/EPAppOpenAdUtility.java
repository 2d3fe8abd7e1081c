package com.learn.english.admobs;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.learn.english.common.EPUtility;

/**
 * Loads an app-open ad when created and shows it over the activity as soon as it arrives.
 */
public class EPAppOpenAdUtility {

    public EPAppOpenAdUtility(Activity activity, Context context, String adUnitId) {
        AppOpenAd.load(context, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                if (!EPUtility.isActivityDestroyed(activity)) {
                    ad.show(activity);
                }
            }
        });
    }
}
