/*
 * Pages through the Ayatul Kursi benefits that KursiBenefitsActivity stored in AppData, opening at
 * the tapped index under the stored title. A title indicator is bound to the pager, and the share
 * row sends the current benefit as text. The data is read once in setupOptionalViews, so AppData
 * must be filled before this activity starts.
 */
package com.dalvito.forty.rabbanas.activities;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.pager.BenefitPagerAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.entity.KursiCommonObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class KursiBenefitsDetailActivity extends ToolbarActivity {
    private ViewPager viewPager;
    private TitlePageIndicator indicator;
    private LinearLayoutCompat shareLayout;
    private BenefitPagerAdapter pagerAdapter;
    /**
     * Replaced by the AppData list during setup.
     */
    private List<KursiCommonObject> benefits = new ArrayList<>();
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
        return R.layout.activity_kursi_benefits_detail;
    }

    @Override
    public void setupOptionalViews() {
        super.setupOptionalViews();
        // Reads what KursiBenefitsActivity.onItemClick stored just before starting this screen.
        benefits = AppData.getBenefits();
        int index = AppData.getSelectedIndex();
        title = AppData.getSelectedTitle();
        setToolbarTitle(title);

        pagerAdapter = new BenefitPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, benefits);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        // Set after the adapter and indicator are attached, so both open on the tapped item.
        viewPager.setCurrentItem(index);
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    public void onClick(View view) {
        if (view == shareLayout) {
            // The pager position indexes the same list the adapter was built from.
            KursiCommonObject detail = benefits.get(viewPager.getCurrentItem());
            if (detail != null) {
                // Shared text is the title, a blank line, "Benefit #" with the id, then the
                // benefit text.
                AppUtils.shareText(title + "\n\nBenefit # " + detail.getId() + "\n" + detail.getBenefits());
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onRestart() {
        // Refreshes the pages on return to this screen, before the base restart runs.
        pagerAdapter.notifyDataSetChanged();
        super.onRestart();
    }
}
