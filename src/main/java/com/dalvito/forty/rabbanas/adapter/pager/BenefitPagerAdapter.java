package com.dalvito.forty.rabbanas.adapter.pager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalvito.forty.rabbanas.entity.KursiCommonObject;
import com.dalvito.forty.rabbanas.fragment.BenefitDetailFragment;

import java.util.List;

/**
 * Class {@code BenefitPagerAdapter} extends {@link FragmentPagerAdapter} to handle benefit's pager logic
 */
public class BenefitPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list order defines the page order, and its size is the page count.
     */
    private final List<KursiCommonObject> benefits;

    /**
     * constructor to set source object list to display as pager
     *
     * @param fm Fragment manager responsible to handle fragments in pager
     * @param behavior response of pager
     * @param benefits to populate in pager
     */
    public BenefitPagerAdapter(@NonNull FragmentManager fm, int behavior, List<KursiCommonObject> benefits) {
        super(fm, behavior);
        this.benefits = benefits;
    }

    /**
     * return number of item pager holds
     *
     * @return no. of items available
     */
    @Override
    public int getCount() {
        // FragmentPagerAdapter calls getItem only for positions that have no fragment yet.
        // Existing pages are reused.
        return benefits.size();
    }

    /**
     * refresh the benefit fragment's content before resolving its position
     *
     * @param object to refresh in pager
     * @return position state of the object
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // The default getItemPosition keeps pages in place on notifyDataSetChanged. This hook
        // makes each live BenefitDetailFragment rebind its content instead of being recreated.
        if (object instanceof BenefitDetailFragment) {
            ((BenefitDetailFragment) object).bindBenefits();
        }
        return super.getItemPosition(object);
    }

    /**
     * get title of the page
     *
     * @param position of the page
     * @return string format of title to display on pager page
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // For example, id 3 gives "Benefit # 3".
        return "Benefit # " + benefits.get(position).getId();
    }

    /**
     * create fragment for the desired page of pager
     *
     * @param position of the page to create fragment
     * @return created fragment to show in page
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        return BenefitDetailFragment.newInstance(benefits.get(position));
    }

}
