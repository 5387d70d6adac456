/*
 * Footer indicator of the pull-to-refresh view: a ProgressBar beside a TextView, centred in a
 * LinearLayout. pullToRefresh, releaseToRefresh and refreshing switch the label and the spinner
 * between the three stages of a pull. The ILoadingLayout setters change the texts, the spinner
 * drawable and the typeface used by later calls.
 */
package torberio.haki.lolwallpaper.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import torberio.haki.lolwallpaper.R;
import torberio.haki.lolwallpaper.pulltorefresh.ILoadingLayout;

/**
 * The loading indicator under the list: a spinner and a label that tells the pull, release and
 * refreshing states apart.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final ProgressBar mProgress;
    private final TextView mLabel;
    /**
     * Only mLastUpdatedLabel is set to empty here; the other three get their text in the
     * constructor.
     */
    private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel, mLastUpdatedLabel = "";

    public LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mLabel = new TextView(context);
        addView(mProgress);
        addView(mLabel);
        // All three stages start with the same loading text until a setter changes one of them.
        mPullLabel = mReleaseLabel = mRefreshingLabel = context.getString(R.string.txt_loading);
    }

    public void pullToRefresh() {
        // The spinner shows only while refreshing, so this hides it again for a new pull.
        mProgress.setVisibility(GONE);
        mLabel.setText(mPullLabel);
    }

    public void releaseToRefresh() {
        mLabel.setText(mReleaseLabel);
    }

    public void refreshing() {
        mProgress.setVisibility(VISIBLE);
        // An empty last-updated text leaves the refreshing label alone. Otherwise that text goes
        // on a second line, so "Loading" and "Updated" appear one above the other.
        mLabel.setText(mLastUpdatedLabel.length() > 0 ? mRefreshingLabel + "\n" + mLastUpdatedLabel : mRefreshingLabel);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // Only the next refreshing call reads this. It must not be null, since refreshing reads
        // its length.
        mLastUpdatedLabel = label;
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        mProgress.setIndeterminateDrawable(imageDrawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mLabel.setTypeface(tf);
    }
}
