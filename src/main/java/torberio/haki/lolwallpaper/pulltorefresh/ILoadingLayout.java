package torberio.haki.lolwallpaper.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define the contract that any layout needs to provide in order to be used as a
 * Loading Layout.
 */
public interface ILoadingLayout {

	/**
	 * Set the last update label.
	 *
	 * @param label Label to set
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Set the drawable used in the loading layout.
	 *
	 * @param imageDrawable - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the text to show when the Widget is being Pulled.
	 *
	 * @param pullLabel - Label to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the text to show when the Widget is refreshing.
	 *
	 * @param refreshingLabel - Label to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the text to show when the Widget is being pulled, and will refresh
	 * when released.
	 *
	 * @param releaseLabel - Label to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set's the Typeface for all of the Text Views in this layout.
	 *
	 * @param tf - Typeface.
	 */
	public void setTextTypeface(Typeface tf);
}
