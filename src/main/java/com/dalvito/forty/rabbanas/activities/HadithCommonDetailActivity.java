/*
 * Shows one hadith per page from the list that HadithCommonHomeActivity stored in AppData, opening
 * at the tapped index. A title indicator is bound to the pager, and the share row sends the
 * current page's hadith as text. The list, index and title are read once during
 * setupOptionalViews, so AppData must be filled before this activity starts.
 */
package com.dalvito.forty.rabbanas.activities;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.pager.HadithPagerAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.entity.HadithCombineObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HadithCommonDetailActivity extends ToolbarActivity {
    private ViewPager viewPager;
    private TitlePageIndicator indicator;
    private LinearLayoutCompat shareLayout;
    private HadithPagerAdapter pagerAdapter;
    /**
     * Replaced by the AppData list in setupOptionalViews; the empty list only covers the time
     * before that.
     */
    private List<HadithCombineObject> hadiths = new ArrayList<>();
    /**
     * Title chosen on the home screen; used for the toolbar and as the first line of shared text.
     */
    private String title;


    @Override
    protected void setupListeners() {
        super.setupListeners();
        shareLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);
        shareLayout = findViewById(R.id.llShare);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hadith_detail;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    public void setupOptionalViews() {
        super.setupOptionalViews();
        // Reads what HadithCommonHomeActivity.openDetail stored just before starting this
        // activity.
        hadiths = AppData.getHadiths();
        int index = AppData.getSelectedIndex();
        title = AppData.getSelectedTitle();
        setToolbarTitle(title);

        pagerAdapter = new HadithPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, hadiths);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        // Set after the adapter and indicator are attached so the pager and its title strip both
        // open on the tapped item.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View view) {
        if (view == shareLayout) {
            // The pager position indexes the same list the adapter was built from, so page 3
            // shares hadiths.get(3).
            HadithCombineObject hadith = hadiths.get(viewPager.getCurrentItem());
            if (hadith != null) {
                // Shared text is the title, the hadith id, then the Arabic text with its reference
                // and the English text with its reference, separated by blank lines.
                AppUtils.shareText(title + "\n\nHadith # " + hadith.getId() + "\n\n" + hadith.getHadithAr() + "\n" + hadith.getReferenceAr() + "\n\n" + hadith.getHadithEn() + "\n" + hadith.getReferenceEn());
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the pages when the user comes back to this screen, for example after settings
        // may have changed.
        pagerAdapter.notifyDataSetChanged();
    }
}
