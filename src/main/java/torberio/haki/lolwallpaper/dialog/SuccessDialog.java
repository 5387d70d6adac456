/*
 * Dialog shown after a wallpaper is set, wiring two buttons and three ad images to a single
 * onClick. setListAds decides which ad places are visible and loads their images with Picasso.
 * onClick dismisses only for the buttons, then hands each tap to the onActionDialog given to
 * setListener, if there is one.
 */
package torberio.haki.lolwallpaper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import torberio.haki.lolwallpaper.R;
import torberio.haki.lolwallpaper.utils.AdsObject;

import java.util.ArrayList;

/**
 * Shown once a wallpaper is set: Champions and OK close it and call their methods, and each of up
 * to three ad images calls its onAdN.
 */
public class SuccessDialog extends Dialog implements View.OnClickListener {
    private onActionDialog mListener;
    /**
     * Kept in the order of the ad places, so index i of the array pairs with item i of the ad
     * list.
     */
    private ImageView[] mImvAds;

    public interface onActionDialog {
        void onChampions();

        void onOk();

        void onAd1();

        void onAd2();

        void onAd3();
    }

    public SuccessDialog(Context context) {
        super(context);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_success);
        findViewById(R.id.btn_champions).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        mImvAds = new ImageView[]{(ImageView) findViewById(R.id.imv_ad_1),
                (ImageView) findViewById(R.id.imv_ad_2), (ImageView) findViewById(R.id.imv_ad_3)};
        for (ImageView imvAd : mImvAds) {
            // One listener serves every ad, and onClick tells them apart by view id.
            imvAd.setOnClickListener(this);
        }
    }

    public void setListener(onActionDialog listener) {
        mListener = listener;
    }

    /**
     * Shows the image of each ad, at most three; the places of missing ads are hidden.
     */
    public void setListAds(ArrayList<AdsObject> listAds) {
        for (int i = 0; i < mImvAds.length; i++) {
            // Example: with two ads, the second having an empty image link, only the first place
            // shows and places two and three are hidden. listAds must not be null.
            if (i < listAds.size() && listAds.get(i).getLinkImage().length() > 0) {
                mImvAds[i].setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(listAds.get(i).getLinkImage()).into(mImvAds[i]);
            } else {
                mImvAds[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ad taps leave the dialog open; only Champions and OK close it.
        if (view.getId() == R.id.btn_champions || view.getId() == R.id.btn_ok) {
            dismiss();
        }
        // Without a listener the buttons still close the dialog, and nothing else happens.
        if (mListener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_champions:
                mListener.onChampions();
                break;
            case R.id.btn_ok:
                mListener.onOk();
                break;
            case R.id.imv_ad_1:
                mListener.onAd1();
                break;
            case R.id.imv_ad_2:
                mListener.onAd2();
                break;
            case R.id.imv_ad_3:
                mListener.onAd3();
                break;
        }
    }
}
