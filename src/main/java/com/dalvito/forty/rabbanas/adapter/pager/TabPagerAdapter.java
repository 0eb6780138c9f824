package com.dalvito.forty.rabbanas.adapter.pager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment Page Adapter to manage pages/fragments in PAGER
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * fragments and titles are parallel lists. The entry at index i of each belongs to the same
     * page.
     */
    private final List<Fragment> fragments;
    private final List<String> titles;

    /**
     * Life for pager's fragments
     *
     * @param fragmentManager for transactions in
     * @param behavior        of the pager
     */
    public TabPagerAdapter(@NonNull FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    /**
     * lifetime for all fragments of PAGER
     * @return total no. of pages
     */
    @Override
    public int getCount() {
        // The count comes from fragments only, so titles must stay the same size or getPageTitle
        // can go out of range.
        return fragments.size();
    }

    /**
     * Title to show on top of page of PAGER
     * @param position of page index
     * @return sequence of character of identification of page
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * page creation for PAGER
     * @param position of page index
     * @return fragment to display at the position
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        // This returns the stored instance, and the pager calls it only for a position it has not
        // created yet.
        return fragments.get(position);
    }

    /**
     * set pages for pager
     * @param fragment to attach to pager
     * @param title of the fragment and page of pager
     */
    public void addFragment(Fragment fragment, String title) {
        // Fragment and title are added together so the indexes stay aligned. The adapter does not
        // notify itself, so the caller must do so after adding pages to a pager that is already
        // attached.
        fragments.add(fragment);
        titles.add(title);
    }
}
