package com.dalvito.forty.rabbanas.adapter.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalvito.forty.rabbanas.entity.PillarDataObject;
import com.dalvito.forty.rabbanas.fragment.PillarDetailFragment;

import java.util.List;

/**
 * Class to create pages for pager and to handle fragment lify-cycle on these pages
 */
public class PillarPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list order defines the page order, and its size is the page count.
     */
    private final List<PillarDataObject> pillars;

    /**
     * constructor to set pager life parameter
     * @param fragmentManager to handle created fragment in pager
     * @param behavior of pager
     * @param pillars list to populate on pager page
     */
    public PillarPagerAdapter(@NonNull FragmentManager fragmentManager, int behavior, List<PillarDataObject> pillars) {
        super(fragmentManager, behavior);
        this.pillars = pillars;
    }

    /**
     * return no. of item to display as pages of pager
     *
     * @return no. of items to display in pager's page
     */
    @Override
    public int getCount() {
        // Pages are created once per position. With no getItemPosition override, a notify does not
        // rebuild or refresh pages that already exist.
        return pillars.size();
    }

    /**
     * return fragment to populate at given index
     * @param i index of page in pager
     * @return fragment of page at index position
     */
    @NonNull
    @Override
    public Fragment getItem(int i) {
        // This is called only when the pager has no fragment for the index yet.
        return PillarDetailFragment.newInstance(pillars.get(i));
    }

}
