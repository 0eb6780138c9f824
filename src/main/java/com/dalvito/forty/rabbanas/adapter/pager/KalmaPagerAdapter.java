package com.dalvito.forty.rabbanas.adapter.pager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalvito.forty.rabbanas.entity.KalmaObject;
import com.dalvito.forty.rabbanas.fragment.KalmaDetailFragment;

import java.util.List;

/**
 * Fragment Page Adapter to manage pages/fragments in PAGER
 */
public class KalmaPagerAdapter extends FragmentPagerAdapter {

    /**
     * The kalmas are kept by reference. The order is the page order, and the size is the page
     * count.
     */
    private final List<KalmaObject> kalmas;

    /**
     * Life for pager's fragments
     *
     * @param fm    fragment transactions
     * @param behavior   pager behavior
     * @param kalmas kalma object list to populate pager
     */
    public KalmaPagerAdapter(@NonNull FragmentManager fm, int behavior, List<KalmaObject> kalmas) {
        super(fm, behavior);
        this.kalmas = kalmas;
    }

    /**
     * lifetime for all fragments of PAGER
     * @return total no. of pages
     */
    @Override
    public int getCount() {
        return kalmas.size();
    }

    /**
     * called when the ViewPager notifies the data change to fragments
     * @param object to check active one
     * @return if appropriate fragment is called to be refreshed
     */
    @Override
    public int getItemPosition(@NonNull Object object) {

        // The base result leaves pages in place, so bindKalma is what refreshes each live
        // KalmaDetailFragment after notifyDataSetChanged.
        if (object instanceof KalmaDetailFragment) {
            ((KalmaDetailFragment) object).bindKalma();
        }
        return super.getItemPosition(object);
    }

    /**
     * Title to show on top of page of PAGER
     * @param position of page index
     * @return sequence of character of identification of page
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // For example, a kalma with id 2 gets the title "Kalma # 2".
        return "Kalma # " + kalmas.get(position).getId();
    }

    /**
     * page creation for PAGER
     * @param position of page index
     * @return fragment to display at the position
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        // This runs only for positions with no fragment yet. Existing pages are reused.
        return KalmaDetailFragment.newInstance(kalmas.get(position));
    }

}
