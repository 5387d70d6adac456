package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics, as no Firebase server is here: it keeps the user properties
 * and logs them, and sends nothing.
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private boolean mEnabled;

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setUserProperty(String name, String value) {
        if (mEnabled) {
            Log.i(TAG, name + "=" + value);
        }
    }
}
