package com.dalvito.forty.rabbanas.adapter.pager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalvito.forty.rabbanas.entity.KursiListObject;
import com.dalvito.forty.rabbanas.fragment.TafsirDetailFragment;

import java.util.List;

/**
 * Class to create pages for pager and to handle fragment lify-cycle on these pages
 */
public class IndexPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list order defines the page order, and its size is the page count.
     */
    private final List<KursiListObject> indexes;

    /**
     * constructor to set pager life parameter
     *
     * @param fm to handle created fragment in pager
     * @param behavior     of pager
     * @param indexes list to populate on pager page
     */
    public IndexPagerAdapter(@NonNull FragmentManager fm, int behavior, List<KursiListObject> indexes) {
        super(fm, behavior);
        this.indexes = indexes;
    }

    /**
     * return no. of item to display as pages of pager
     *
     * @return no. of items to display in pager's page
     */
    @Override
    public int getCount() {
        return indexes.size();
    }

    /**
     * called when the ViewPager notifies the data change to fragments
     * @param object to check active one
     * @return if appropriate fragment is called to be refreshed
     */
    @Override
    public int getItemPosition(@NonNull Object object) {

        // The base result keeps existing pages, so bindVerse is what refreshes each live
        // TafsirDetailFragment after notifyDataSetChanged.
        if (object instanceof TafsirDetailFragment) {
            ((TafsirDetailFragment) object).bindVerse();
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
        // The title is one less than the id. For example, id 1 shows "Index # 0" and id 4 shows
        // "Index # 3".
        return "Index # " + (indexes.get(position).getId() - 1);
    }

    /**
     * return fragment to populate at given index
     *
     * @param i index of page in pager
     * @return fragment of page at index position
     */
    @NonNull
    @Override
    public Fragment getItem(int i) {
        // This is only called for positions that have no fragment yet.
        return TafsirDetailFragment.newInstance(indexes.get(i));
    }

}
