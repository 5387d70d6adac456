/*
 * Fixes the start order of every screen: content view, then banner, then the subclass's
 * initVariable and initControls.
 */
package torberio.haki.lolwallpaper.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import torberio.haki.lolwallpaper.R;

/**
 * Base of the screens: sets the layout of getLayoutId(), then calls initVariable() and
 * initControls(). A layout that holds a banner (R.id.adView) has it loaded here.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * The banner of the layout, or null when the layout holds none.
     */
    protected AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, which searches the content set here.
        setContentView(getLayoutId());
        mAdView = (AdView) findViewById(R.id.adView);
        if (mAdView != null) {
            mAdView.loadAd(new AdRequest.Builder().build());
            // Called right after loadAd is issued and before initVariable and initControls, so
            // fields those methods set are not ready yet.
            onAdShow();
        }
        // initVariable comes first, so initControls can use what it sets up.
        initVariable();
        initControls();
    }

    protected abstract int getLayoutId();

    protected abstract void initVariable();

    protected abstract void initControls();

    /**
     * Called once the banner of the layout has been loaded.
     */
    public abstract void onAdShow();
}
