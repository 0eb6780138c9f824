/*
 * Shows the list of rabbana entries read from a bundled JSON asset and opens the detail screen for
 * the tapped entry. Setup makes the progress bar visible and posts a delayed task. That task
 * starts a worker thread, which reads and parses the asset and then hands the result back to the
 * UI thread, where the adapter is attached. A tap goes through onItemClick: if an interstitial
 * object exists, the position is saved and the ad is shown, and onInterstitialClosed later opens
 * the saved entry; otherwise the entry opens at once. The chosen entry reaches the detail screen
 * through AppData, not through the Intent.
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
import com.dalvito.forty.rabbanas.adapter.RabbanaAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.entity.RabbanaObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.JsonListParser;
import com.dalvito.forty.rabbanas.view.SpacingItemDecoration;

import java.util.List;

public class RabbanaHomeActivity extends ToolbarActivity implements RabbanaAdapter.RabbanaClickListener {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Written on the worker thread by loadRabbanaData and read on the UI thread after
     * runOnUiThread. It stays null when the asset text is empty, and the adapter then receives
     * that null.
     */
    private List<RabbanaObject> rabbanaList;

    /**
     * Position saved while an interstitial is shown, read back by onInterstitialClosed; it is 0
     * until the first tap.
     */
    private int selectedIndex = 0;

    private void loadDataInBackground() {
        new Thread(() -> loadRabbanaData()).start();
    }

    private void loadRabbanaData() {
        String json = AppUtils.readAssetText(this, "data/rabbana/rabbanas.json");
        if (!TextUtils.isEmpty(json)) {
            rabbanaList = JsonListParser.parseRabbanaList(json);
        }
        // Views may only be touched on the UI thread, so the list is handed back here whether or
        // not parsing ran.
        runOnUiThread(this::showRabbanaList);
    }

    private void showRabbanaList() {
        progressBar.setVisibility(View.GONE);
        RabbanaAdapter adapter = new RabbanaAdapter(rabbanaList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        // When an interstitial is loaded, show it first; the detail screen opens once it is closed
        if (interstitialAd != null) {
            selectedIndex = position;
            interstitialAd.show(this);
        } else {
            openRabbanaDetail(position);
        }
    }

    /**
     * The position must index rabbanaList, for example the tapped row; the entry goes through
     * AppData rather than Intent extras.
     */
    private void openRabbanaDetail(int position) {
        AppData.setSelectedRabbana(rabbanaList.get(position));
        startActivity(new Intent(this, RabbanaDetailActivity.class));
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rabbana_home;
    }

    @Override
    protected void setupOptionalViews() {
        interstitialPending = true;
        super.setupOptionalViews();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        int pixelSpacing = getResources().getDimensionPixelSize(R.dimen.margin_ten);
        recyclerView.addItemDecoration(new SpacingItemDecoration(1, pixelSpacing, true));
        progressBar.setVisibility(View.VISIBLE);

        // Handler() binds to the calling thread's looper, and the load starts 600 ms later while
        // the progress bar is already showing.
        new Handler().postDelayed(this::loadDataInBackground, 600);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_rabbana_home;
    }

    @Override
    public void onInterstitialClosed() {
        openRabbanaDetail(selectedIndex);
    }
}
