// Stand-in for AdMob's InterstitialAd (com.google.android.gms:play-services-ads is not served
// here). There is no ad network: loadAd marks an ad loaded at once, and show only logs it, as
// there is no ad screen to open or close.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i("InterstitialAd", "Showed the interstitial of ad unit " + adUnitId);
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
