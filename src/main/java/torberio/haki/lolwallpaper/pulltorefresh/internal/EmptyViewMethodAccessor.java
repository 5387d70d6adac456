package torberio.haki.lolwallpaper.pulltorefresh.internal;

import android.view.View;

/**
 * Access to the "Empty View" setters of an
 * {@link android.widget.AdapterView}.
 */
public interface EmptyViewMethodAccessor
{
    /**
     * Sets the given view as the Empty View.
     *
     * @param emptyView - View to use as the Empty View.
     */
    void setEmptyView(View emptyView);
    
    /**
     * Sets the given view as the Empty View internally.
     *
     * @param emptyView - View to use as the Empty View.
     */
    void setEmptyViewInternal(View emptyView);

}
