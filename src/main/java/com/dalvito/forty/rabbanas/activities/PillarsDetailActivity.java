/*
 * Pages through the item rows of a pillar's chapters, opening on the row tapped in
 * PillarsChapterActivity. The flat list, the tapped row and the title come from AppData. Header
 * rows are dropped, the tapped row is found by id, and the chapter and subchapter labels above the
 * pager follow the current page through updateHeader.
 */
package com.dalvito.forty.rabbanas.activities;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.pager.PillarPagerAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.entity.PillarDataObject;

import java.util.ArrayList;
import java.util.List;

public class PillarsDetailActivity extends ToolbarActivity {

    private List<PillarDataObject> pillarItemsList = new ArrayList<>();
    /**
     * Item rows only; pager pages and updateHeader both index into this list.
     */
    private final List<PillarDataObject> pillarItemsListFinal = new ArrayList<>();
    private PillarDataObject pillarDataObject;
    private ViewPager viewPager;
    private AppCompatTextView tvChapterName, tvSubChapterName;
    /**
     * Stays 0, the first item, if no id matches the tapped row.
     */
    private int pagePosition = 0;

    @Override
    protected void setupListeners() {
        super.setupListeners();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                updateHeader();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = findViewById(R.id.viewPager);
        tvChapterName = findViewById(R.id.tvChapterName);
        tvSubChapterName = findViewById(R.id.tvSubChapterName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pillar_detail;
    }

    @Override
    protected void setupOptionalViews() {
        super.setupOptionalViews();

        pillarItemsList = AppData.getPillarDataList();
        pillarDataObject = AppData.getPillarDataObject();
        setToolbarTitle(AppData.getPillarTitle());

        showPages();
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    private void showPages() {
        if (pillarItemsList.size() > 0 && pillarDataObject != null) {

            for (PillarDataObject item : pillarItemsList) {
                // Keeps rows with an empty header title, which are the item rows; getHeaderTitle()
                // must be non-null for every row since length() is called on it.
                if (item.getHeaderTitle().length() == 0) {
                    pillarItemsListFinal.add(item);
                }
            }

            // Finds the page for the tapped id, e.g. rows [header, 1, 2, header, 3, 4, 5] with id
            // 3 tapped leave items [1, 2, 3, 4, 5] and a page position of 2.
            for (int i = 0; i < pillarItemsListFinal.size(); i++) {
                PillarDataObject p = pillarItemsListFinal.get(i);
                if (p.getId() == pillarDataObject.getId()) {
                    pagePosition = i;
                    break;
                }
            }

            PillarPagerAdapter adapter = new PillarPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pillarItemsListFinal);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(pagePosition);
            // Fills the labels for the opening page; later pages are handled by onPageSelected.
            updateHeader();
        }
    }

    private void updateHeader() {
        // The pager index is the index into pillarItemsListFinal, which the adapter was built
        // from.
        PillarDataObject item = pillarItemsListFinal.get(viewPager.getCurrentItem());
        if (item != null) {
            tvChapterName.setText(item.getChapterName());
            tvSubChapterName.setText(item.getChapterSubName());
        }
    }
}
