/*
 * Shows the Masnoon dua chosen in MasnoonDuaHomeActivity as one page of a swipeable pager with a
 * title indicator, and lets the current dua be shared as text. The list and starting position are
 * read from AppData, where openDuaDetail stored them before launching this screen, so nothing is
 * loaded here.
 */
package com.dalvito.forty.rabbanas.activities;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.pager.DuaPagerAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.entity.MasnoonDuaObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MasnoonDuaDetailActivity extends ToolbarActivity {
    private List<MasnoonDuaObject> masnoonDuas = new ArrayList<>();
    private ViewPager viewPager;
    private TitlePageIndicator titlePageIndicator;
    private DuaPagerAdapter duaPagerAdapter;
    private LinearLayoutCompat llShare;

    @Override
    protected void setupListeners() {
        super.setupListeners();
        llShare.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = findViewById(R.id.viewPager);
        titlePageIndicator = findViewById(R.id.indicator);
        llShare = findViewById(R.id.llShare);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_masnood_dua_detail;
    }

    @Override
    public void setupOptionalViews() {
        super.setupOptionalViews();
        masnoonDuas = AppData.getMasnoonDuas();
        int position = AppData.getMasnoonDuaPosition();
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page's fragment reaches the
        // resumed state; its neighbours stay started.
        duaPagerAdapter = new DuaPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, masnoonDuas);
        viewPager.setAdapter(duaPagerAdapter);
        titlePageIndicator.setViewPager(viewPager);
        // Opens on the tapped dua; the position indexes the same list AppData handed over.
        viewPager.setCurrentItem(position);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_masnoon_dua;
    }

    @Override
    public void onClick(View v) {
        if (v == llShare) {
            // The pager index is also the list index, since the pager adapter was built from
            // masnoonDuas.
            MasnoonDuaObject dua = masnoonDuas.get(viewPager.getCurrentItem());
            if (dua != null) {
                String duaData;
                // English and Urdu titles on separate lines, then the Arabic, English and Urdu
                // texts, each after a blank line.
                duaData = dua.getTitleEn() + "\n" +
                        dua.getTitleUr() + "\n\n" +
                        dua.getDuaAr() + "\n\n" +
                        dua.getDuaEn() + "\n\n" +
                        dua.getDuaUr();

                AppUtils.shareText(duaData);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onRestart() {
        // Refreshes the pages when the activity comes back from being stopped.
        duaPagerAdapter.notifyDataSetChanged();
        super.onRestart();
    }
}
