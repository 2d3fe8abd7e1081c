package com.learn.english.admobs;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.learn.english.common.EPUtility;

/**
 * Loads one interstitial ad for a screen and shows it once; null until an ad has loaded.
 */
public class EPAdUtility {

    public InterstitialAd mInterstitialAd;
    private final Activity mActivity;
    private final String mAdUnitId;

    public EPAdUtility(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public void loadNewInterstitial() {
        InterstitialAd.load(mActivity, mAdUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                mInterstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                EPUtility.showLogs("interstitial not loaded: " + error);
                mInterstitialAd = null;
            }
        });
    }

    /** Shows the loaded ad over the given activity; the ad is used up. */
    public void showAd(Activity activity) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
            mInterstitialAd = null;
        }
    }

    public void showAd() {
        showAd(mActivity);
    }
}
