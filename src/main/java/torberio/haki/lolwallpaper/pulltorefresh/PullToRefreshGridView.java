/*
 * Gives PullToRefreshBase a three-column GridView and the test for whether that grid is scrolled
 * to its very end.
 */
package torberio.haki.lolwallpaper.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView of three columns that loads more when pulled up past its last row.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {
    static final int NUM_COLUMNS = 3;

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(NUM_COLUMNS);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView gridView = getRefreshableView();
        int count = gridView.getCount();
        // An empty grid counts as being at its end, so a pull can load the first items.
        if (count == 0) {
            return true;
        }
        if (gridView.getLastVisiblePosition() < count - 1) {
            return false;
        }
        // Children are indexed from the first visible position. Example: with 10 items and the
        // first visible at 6, the last item is child 3.
        View lastChild = gridView.getChildAt(count - 1 - gridView.getFirstVisiblePosition());
        // Ready only when that child's bottom sits above the bottom padding, that is, when the
        // last row shows in full.
        return lastChild != null && lastChild.getBottom() <= gridView.getHeight() - gridView.getPaddingBottom();
    }
}
