/*
 * Runs the start screen: a tap hint that fades out and in without end, a full-screen tap area that
 * plays a click sound and opens MainActivity, a More button that opens a link taken from the
 * server, and a Rate button that opens the store page. initVariable must run before initControls,
 * because initControls uses the views and animations that initVariable sets up. The More link
 * comes back asynchronously through getLinkMore, so the More button does nothing until a
 * successful reply fills mLinkMore. Back must be pressed twice within two seconds to leave the
 * screen.
 */
package torberio.haki.lolwallpaper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import torberio.haki.lolwallpaper.activity.MainActivity;
import torberio.haki.lolwallpaper.utils.AppConstance;
import torberio.haki.lolwallpaper.utils.BaseActivity;
import torberio.haki.lolwallpaper.utils.ServerConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeLOLActivity extends BaseActivity {

    private ImageView mImvMore, mImvRate,mImvTap;
    private RelativeLayout mRlContainer;
    private Animation mAnimShow,mAnimHidden;
    MediaPlayer mp;
    /**
     * Set by the first Back press and cleared by a delayed task two seconds later; Back leaves the
     * screen only while this is true.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Stays empty until getLinkMore succeeds, and while it is empty the More button ignores taps.
     */
    private String mLinkMore = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_lol;
    }

    @Override
    protected void initVariable() {
        mImvMore = (ImageView) findViewById(R.id.imv_more);
        mImvRate = (ImageView) findViewById(R.id.imv_rate);
        // Each fade lasts 200 ms after a 100 ms start offset, so one fade-out plus fade-in cycle
        // of the tap hint takes 600 ms.
        mAnimShow = new AlphaAnimation(0.0f, 1.0f);
        mAnimShow.setDuration(200);
        mAnimShow.setStartOffset(100);

        mAnimHidden = new AlphaAnimation(1.0f, 0.0f);
        mAnimHidden.setDuration(200);
        mAnimHidden.setStartOffset(100);

        mImvTap = (ImageView) findViewById(R.id.imv_tap);
        mRlContainer = (RelativeLayout) findViewById(R.id.rl_main_container);
    }

    @Override
    protected void initControls() {
        getLinkMore();
        // Created once here and released in onDestroy. The click handler still checks for null,
        // because MediaPlayer.create returns null when the sound cannot be prepared.
        if (mp == null) {
            mp = MediaPlayer.create(HomeLOLActivity.this, R.raw.sound_click);
        }
        // The two listeners each start the other animation when their own one ends, so the hint
        // keeps blinking; the single start of mAnimHidden below sets the loop going.
        mAnimShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mImvTap.startAnimation(mAnimHidden);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mAnimHidden.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mImvTap.startAnimation(mAnimShow);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });



        mImvTap.startAnimation(mAnimHidden);
        mRlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp != null) {
                    mp.start();
                }
                Intent intentGoMain = new Intent(HomeLOLActivity.this, MainActivity.class);
                startActivity(intentGoMain);
            }
        });
        mImvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the server reply arrives, or when it carries no link, tapping More is
                // ignored instead of firing an intent with an empty URI.
                if(!TextUtils.isEmpty(mLinkMore)){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(mLinkMore));
                    startActivity(i);
                }
            }
        });

        mImvRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market: scheme needs a store app to handle it. Without one,
                    // startActivity throws ActivityNotFoundException, and the same package id is
                    // opened as a web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

    }

    @Override
    public void onAdShow() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            // Setting the field to null after release makes the click handler's null check skip
            // playback.
            mp.release();
            mp = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 s only shows the toast; a second press at 1.5 s finds the flag
        // still true and exits; a second press at 2.5 s finds it reset and starts the cycle again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }

    }

    private void getLinkMore(){
        ServerConnection.getNoParams(AppConstance.getLinkMore(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A reply without a status reads as 1. The link is used only when the status
                // equals KEY_SUCCESS. A reply without a data object throws JSONException, which is
                // logged and leaves mLinkMore unchanged.
                int status = response.optInt("status", 1);
                if (status == AppConstance.RESULT_CONNECT.KEY_SUCCESS) {
                    JSONObject objectData;
                    try {
                        objectData = response.getJSONObject("data");
                        // An empty data object keeps the earlier link. A non-empty one without a
                        // linkmore key resets the link to empty.
                        if (objectData.length() > 0) {
                            mLinkMore =  objectData.optString("linkmore", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
