package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the full-screen ad, as no ad service is here: it shows no ad and logs each call.
 */
public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private String mAdUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "load " + mAdUnitId + " " + request);
    }

    public void show() {
        Log.i(TAG, "show " + mAdUnitId);
    }
}
