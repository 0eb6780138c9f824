/*
 * Shows the Ayatul Kursi entries as swipeable tafsir pages with a title indicator. The same JSON
 * asset as the verse list is parsed on a worker thread 600 ms after setup. showData, on the UI
 * thread, then drops the first entry, reverses the rest and opens the pager on the last index. The
 * adapter exists only after a load that yields entries.
 */
package com.dalvito.forty.rabbanas.activities;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.pager.IndexPagerAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.entity.KursiListObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.JsonListParser;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KursiTafsirActivity extends ToolbarActivity {

    private ViewPager viewPager;
    private ProgressBar progressBar;
    private TitlePageIndicator indicator;

    private IndexPagerAdapter pagerAdapter;
    /**
     * Replaced by the parsed list on the worker thread and read by showData only after
     * runOnUiThread.
     */
    private List<KursiListObject> kursiListItems = new ArrayList<>();

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = findViewById(R.id.viewPager);
        progressBar = findViewById(R.id.progressBar);
        indicator = findViewById(R.id.indicator);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kursi_tafsir;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_ayatul_kursi_tafsir_explanation;
    }

    @Override
    protected void setupOptionalViews() {
        super.setupOptionalViews();

        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(this::loadDataInBackground, 600);
    }

    @Override
    protected void onRestart() {
        // No adapter yet before the delayed load ends, nor ever when the asset gives no entries.
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
        super.onRestart();
    }

    private void loadData() {
        String requestData = AppUtils.readAssetText(this, "data/ayatul_kursi/ayatul_kursi.json");
        // Empty or missing asset text leaves the list empty, so showData shows no pages.
        if (!TextUtils.isEmpty(requestData))
            kursiListItems = JsonListParser.parseKursiList(requestData);

        runOnUiThread(this::showData);

    }

    private void showData() {
        progressBar.setVisibility(View.GONE);
        if (kursiListItems.size() > 0) {
            // Example: entries e0..e10 become e1..e10, reversed to e10..e1, and the pager opens at
            // index 9, which is e1; swiping toward lower indexes reaches later entries.
            kursiListItems.remove(0);
            Collections.reverse(kursiListItems);

            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed.
            pagerAdapter = new IndexPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, kursiListItems);
            viewPager.setAdapter(pagerAdapter);
            indicator.setViewPager(viewPager);

            int index = kursiListItems.size() - 1;
            viewPager.setCurrentItem(index);
        }
    }

    private void loadDataInBackground() {
        new Thread(this::loadData).start();
    }

}
