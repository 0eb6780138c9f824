package com.dalvito.forty.rabbanas.adapter.pager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalvito.forty.rabbanas.entity.MasnoonDuaObject;
import com.dalvito.forty.rabbanas.fragment.MasnoonDuaDetailFragment;

import java.util.List;

/**
 * Fragment Page adapter to manage pages/fragments in PAGER
 */
public class DuaPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list order is the page order. Pages already built keep their fragment even if the list
     * changes.
     */
    private final List<MasnoonDuaObject> duas;

    /**
     * Life for pager's fragments
     *
     * @param fm  fragment transactions
     * @param behavior pager behavior
     * @param duas dua object list to populate pager
     */
    public DuaPagerAdapter(@NonNull FragmentManager fm, int behavior, List<MasnoonDuaObject> duas) {
        super(fm, behavior);
        this.duas = duas;
    }

    /**
     * lifetime for all fragments of PAGER
     *
     * @return total no. of pages
     */
    @Override
    public int getCount() {
        return duas.size();
    }

    /**
     * called when the ViewPager notifies the data change to fragments
     *
     * @param object to check active one
     * @return if appropriate fragment is called to be refreshed
     */
    @Override
    public int getItemPosition(@NonNull Object object) {

        // Existing pages are kept by the base result. bindDua refreshes each live
        // MasnoonDuaDetailFragment in place when the pager is notified.
        if (object instanceof MasnoonDuaDetailFragment) {
            ((MasnoonDuaDetailFragment) object).bindDua();
        }
        return super.getItemPosition(object);
    }

    /**
     * Title to show on top of page of PAGER
     *
     * @param position of page index
     * @return sequence of character of identification of page
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title shows the id, not the position. For example, id 5 gives "Dua # 5".
        return "Dua # " + duas.get(position).getId();
    }

    /**
     * page creation for PAGER
     *
     * @param position of page index
     * @return fragment to display at the position
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        // This is invoked only for positions without a fragment. Revisits reuse the existing one.
        return MasnoonDuaDetailFragment.newInstance(duas.get(position));
    }

}
