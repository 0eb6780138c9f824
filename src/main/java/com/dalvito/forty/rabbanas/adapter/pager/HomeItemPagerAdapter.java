package com.dalvito.forty.rabbanas.adapter.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalvito.forty.rabbanas.entity.HomeItemObject;
import com.dalvito.forty.rabbanas.fragment.HomeFragment;

import java.util.List;

/**
 * adapter for pager used to adapt source data to display
 */
public class HomeItemPagerAdapter extends FragmentPagerAdapter {

    /**
     * Each inner list becomes one page. For example, 3 inner lists make 3 pages, and each page
     * receives its own list.
     */
    private final List<List<HomeItemObject>> homeItems;

    /**
     * constructor to set data source to create pages of pager and source data to load on pager's pages
     *
     * @param fragmentManager to handle fragment of pages
     * @param behavior of the pager
     * @param homeItems of source data to load pages of pager
     */
    public HomeItemPagerAdapter(@NonNull FragmentManager fragmentManager, int behavior, List<List<HomeItemObject>> homeItems) {
        super(fragmentManager, behavior);
        this.homeItems = homeItems;
    }

    /**
     * return no. of pages to be displayed
     *
     * @return no. of items available
     */
    @Override
    public int getCount() {
        return homeItems.size();
    }

    /**
     * create fragment for the page index provided in pager to populate source data
     *
     * @param i index of page to create fragment to display
     * @return fragment for intended page
     */
    @NonNull
    @Override
    public Fragment getItem(int i) {
        // This is called only for pages not yet created. Without a getItemPosition override, a
        // notify does not refresh pages that already exist.
        return HomeFragment.newInstance(homeItems.get(i));
    }

}
