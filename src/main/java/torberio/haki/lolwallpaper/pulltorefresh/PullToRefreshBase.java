/*
 * Vertical LinearLayout that stacks a subclass-made refreshable view over a LoadingLayout footer
 * and turns an upward drag at the end of that view into a refresh. onInterceptTouchEvent watches
 * each gesture. Once the finger moves up past the touch slop while isReadyForPullEnd holds, it
 * claims the gesture and shows the footer. onTouchEvent then moves the footer between its pull and
 * release states and starts the refresh on release. mIsRefreshing is set there and cleared only by
 * onRefreshComplete, and it blocks any new pull meanwhile.
 */
package torberio.haki.lolwallpaper.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import torberio.haki.lolwallpaper.pulltorefresh.internal.LoadingLayout;

/**
 * A refreshable view with a loading indicator under it. In PULL_FROM_END, a drag up past the end
 * of the view, released once it is PULL_DISTANCE_DP long (after FRICTION), shows the indicator and
 * calls onPullUpToRefresh; onRefreshComplete hides it. DISABLED never pulls.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * Finger travel is divided by this, so the pull counts half of the distance moved.
     */
    static final float FRICTION = 2.0f;
    static final int PULL_DISTANCE_DP = 48;

    public enum Mode {
        DISABLED,
        PULL_FROM_END
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mFooterLayout;
    /**
     * Both are in pixels: the platform's slop before a move counts as a drag, and PULL_DISTANCE_DP
     * at the screen's density.
     */
    private final int mTouchSlop, mPullDistance;
    private Mode mMode = Mode.PULL_FROM_END;
    private OnRefreshListener2<T> mOnRefreshListener;
    private float mInitialY;
    private boolean mIsBeingDragged, mIsRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Example: at density 2.0 this is 96 px, so with FRICTION the finger must travel 192 px
        // up.
        mPullDistance = Math.round(PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the refreshable view take all the height the footer leaves.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        mFooterLayout = new LoadingLayout(context);
        mFooterLayout.setVisibility(GONE);
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its last row in full.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        mIsRefreshing = false;
        mFooterLayout.setVisibility(GONE);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // While a refresh runs, or when pulls are off, every touch goes straight to the child.
        if (mMode == Mode.DISABLED || mIsRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts fresh from its down point, and the drag flag of the
                // previous gesture is cleared.
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // mInitialY minus the current y grows as the finger moves up. The drag starts only
                // past the slop and only when the last row is fully shown, so ordinary scrolling
                // stays with the child.
                if (!mIsBeingDragged && mInitialY - event.getY() > mTouchSlop && isReadyForPullEnd()) {
                    mIsBeingDragged = true;
                    mFooterLayout.pullToRefresh();
                    mFooterLayout.setVisibility(VISIBLE);
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child, and the following events
        // come to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mIsBeingDragged) {
            return false;
        }
        // Measured from the down point, not from where the drag began. Example: 200 px of travel
        // counts as 100 px, which is enough against a 96 px threshold.
        boolean pulledEnough = (mInitialY - event.getY()) / FRICTION >= mPullDistance;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pulledEnough) {
                    mFooterLayout.releaseToRefresh();
                } else {
                    mFooterLayout.pullToRefresh();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // A cancelled gesture never refreshes, however far it was pulled.
                if (pulledEnough && event.getAction() == MotionEvent.ACTION_UP) {
                    // Set before the listener runs, so the listener may end the refresh at once by
                    // calling onRefreshComplete.
                    mIsRefreshing = true;
                    mFooterLayout.refreshing();
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onPullUpToRefresh(this);
                    }
                } else {
                    mFooterLayout.setVisibility(GONE);
                }
                break;
        }
        return true;
    }
}
