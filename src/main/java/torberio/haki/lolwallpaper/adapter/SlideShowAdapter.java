/*
 * Feeds a ViewPager with one SlideFragment per HeroObject of the caller's list, and getCount reads
 * the list's current size. Each fragment carries its hero in its arguments and builds a plain
 * ImageView from it, trying a bundled resource, then a saved path, then a link.
 */
package torberio.haki.lolwallpaper.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import torberio.haki.lolwallpaper.utils.HeroObject;

import java.util.ArrayList;

/**
 * A page for each skin of the slide show. Skins are only ever appended, so the pages already made
 * keep their places after notifyDataSetChanged.
 */
public class SlideShowAdapter extends FragmentStatePagerAdapter {
    private ArrayList<HeroObject> mListHero;

    public SlideShowAdapter(FragmentManager fm, ArrayList<HeroObject> listHero) {
        super(fm);
        // The caller's list itself is kept, so skins added to it show up once the pager is told of
        // the change.
        mListHero = listHero;
    }

    @Override
    public Fragment getItem(int position) {
        // Called whenever the pager needs a fragment for a page; the fragment gets the hero at
        // that position.
        return SlideFragment.newInstance(mListHero.get(position));
    }

    @Override
    public int getCount() {
        return mListHero.size();
    }

    /**
     * One skin: the bundled image of a built-in skin, the saved file (a file URI), or the link.
     */
    public static class SlideFragment extends Fragment {
        private static final String KEY_HERO = "KEY_HERO";

        static SlideFragment newInstance(HeroObject hero) {
            SlideFragment fragment = new SlideFragment();
            Bundle args = new Bundle();
            // The hero travels as a Parcelable argument, so a fragment that the system recreates
            // finds it again in getArguments.
            args.putParcelable(KEY_HERO, hero);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            // CENTER_CROP fills the whole page, keeps the image's proportions and trims what
            // overflows.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            HeroObject hero = getArguments().getParcelable(KEY_HERO);
            if (hero.isDefault()) {
                imageView.setImageResource(hero.getIdImage());
            } else if (hero.getPath().length() > 0) {
                Picasso.with(getActivity()).load(hero.getPath()).into(imageView);
            } else {
                Picasso.with(getActivity()).load(hero.getLinkUrl()).into(imageView);
            }
            return imageView;
        }
    }
}
