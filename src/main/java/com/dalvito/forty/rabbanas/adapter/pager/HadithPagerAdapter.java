package com.dalvito.forty.rabbanas.adapter.pager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalvito.forty.rabbanas.entity.HadithCombineObject;
import com.dalvito.forty.rabbanas.fragment.HadithDetailFragment;

import java.util.List;

/**
 * Fragment Page adapter to manage pages/fragments in PAGER
 */
public class HadithPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list order defines the page order. Pages already created keep their fragment when the
     * list changes.
     */
    private final List<HadithCombineObject> hadiths;
    /**
     * Life for pager's fragments
     *
     * @param fm    fragment transactions
     * @param behavior   pager behavior
     * @param hadiths combine object list to populate pager
     */
    public HadithPagerAdapter(@NonNull FragmentManager fm, int behavior, List<HadithCombineObject> hadiths) {
        super(fm, behavior);
        this.hadiths = hadiths;
    }

    /**
     * lifetime for all fragments of PAGER
     * @return total no. of pages
     */
    @Override
    public int getCount() {
        return hadiths.size();
    }

    /**
     * called when the ViewPager notifies the data change to fragments
     * @param object to check active one
     * @return if appropriate fragment is called to be refreshed
     */
    @Override
    public int getItemPosition(@NonNull Object object) {

        // The base result keeps existing pages. Calling bindHadith here refreshes each live
        // HadithDetailFragment in place when the pager is notified.
        if (object instanceof HadithDetailFragment) {
            ((HadithDetailFragment) object).bindHadith();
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
        // The title uses the item's id, not its position. For example, id 7 gives "Hadith # 7".
        return "Hadith # " + hadiths.get(position).getId();
    }

    /**
     * page creation for PAGER
     * @param position of page index
     * @return fragment to display at the position
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        // This runs only when the pager has no fragment for the position. Later visits reuse the
        // created one.
        return HadithDetailFragment.newInstance(hadiths.get(position));
    }

}
