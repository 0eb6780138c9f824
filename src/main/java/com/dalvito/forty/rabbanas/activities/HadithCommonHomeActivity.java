/*
 * Lists one of three hadith collections, chosen by AppData.getHadithType, and opens the tapped one
 * in HadithCommonDetailActivity. Setup picks the asset file and title, shows a progress bar, waits
 * 600 ms, then reads and parses the JSON on a background thread and posts back to the UI thread to
 * install the adapter. A tap shows the interstitial ad first if one is loaded, and opens the
 * detail screen when the ad closes; otherwise it opens the detail screen at once.
 */
package com.dalvito.forty.rabbanas.activities;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.HadithAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.entity.HadithCombineObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.JsonListParser;
import com.dalvito.forty.rabbanas.view.SpacingItemDecoration;

import java.util.List;

public class HadithCommonHomeActivity extends ToolbarActivity implements HadithAdapter.HadithClickListener {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Stays null if the asset text comes back empty, since it has no initial value.
     */
    private List<HadithCombineObject> hadiths;
    private String title;
    /**
     * Remembers the tapped position while the interstitial is showing, so onInterstitialClosed can
     * open it.
     */
    private int index = 0;
    private String fileName;

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hadith_home;
    }

    @Override
    protected void setupOptionalViews() {
        // Set before the base setup runs.
        interstitialPending = true;
        super.setupOptionalViews();

        int type = AppData.getHadithType();
        // Type 1 maps to the Qudsi file, 2 to the Nawawi file, and any other value, 0 included, to
        // the hadiths on parents.
        if (type == 1) {
            fileName = "data/hadith_qudsi/qudsi.json";
            title = getString(R.string.title_hadith_1);
        } else if (type == 2) {
            fileName = "data/hadith_nawawi/nawawi.json";
            title = getString(R.string.title_hadith_2);
        } else {
            fileName = "data/parents_hadith/hadith_on_parents.json";
            title = getString(R.string.title_hadith_3);
        }
        setToolbarTitle(title);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        int space = getResources().getDimensionPixelSize(R.dimen.margin_ten);
        recyclerView.addItemDecoration(new SpacingItemDecoration(1, space, true));

        progressBar.setVisibility(View.VISIBLE);
        // The list is loaded 600 ms later on the main looper, and the actual read happens on a new
        // thread.
        new Handler().postDelayed(this::startLoading, 600);
    }

    private void startLoading() {
        new Thread(this::loadHadiths).start();
    }

    /**
     * Runs on a worker thread; it touches no views and hands off to showHadiths on the UI thread.
     */
    private void loadHadiths() {
        String json = AppUtils.readAssetText(this, fileName);

        if (!TextUtils.isEmpty(json)) {
            hadiths = JsonListParser.parseHadithCombineList(json);
        }

        runOnUiThread(this::showHadiths);
    }

    /**
     * Runs on the UI thread after loading; hides the spinner and builds the adapter from whatever
     * hadiths holds.
     */
    private void showHadiths() {
        progressBar.setVisibility(View.GONE);

        HadithAdapter adapter = new HadithAdapter(hadiths, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int index) {
        // interstitialAd comes from the base class; when it is null, no ad is shown and the detail
        // screen opens immediately.
        if (interstitialAd != null) {
            this.index = index;
            interstitialAd.show(this);
        } else {
            openDetail(index);
        }
    }

    /**
     * AppData carries the list, position and title to HadithCommonDetailActivity, which reads them
     * in its own setup, so they must be set before startActivity.
     */
    private void openDetail(int index) {
        AppData.setHadiths(hadiths);
        AppData.setSelectedIndex(index);
        AppData.setSelectedTitle(title);
        startActivity(new Intent(this, HadithCommonDetailActivity.class));
    }

    @Override
    public void onInterstitialClosed() {
        openDetail(index);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_rabbana_home;
    }
}
