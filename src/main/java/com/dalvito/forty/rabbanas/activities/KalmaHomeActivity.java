/*
 * Lists the kalmas and opens the tapped one in KalmaDetailActivity. Setup shows a progress bar,
 * waits 600 ms, then reads and parses data/kalmas/kalmas.json on a background thread and posts
 * back to the UI thread to set the adapter. A tap goes through the interstitial ad when one is
 * loaded, opening the detail screen from onInterstitialClosed; otherwise it opens the detail
 * screen directly. The list and index reach the detail screen through AppData.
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
import com.dalvito.forty.rabbanas.adapter.KalmaAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.entity.KalmaObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.JsonListParser;
import com.dalvito.forty.rabbanas.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class KalmaHomeActivity extends ToolbarActivity implements KalmaAdapter.KalmaClickListener {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Starts empty, so an empty asset still gives the adapter a list with no rows instead of null.
     */
    private List<KalmaObject> kalmaList = new ArrayList<>();
    /**
     * Holds the tapped position while the interstitial is showing, for onInterstitialClosed.
     */
    private int index = 0;

    @Override
    protected void setupListeners() {
        super.setupListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kalma_home;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_kalma_home;
    }

    @Override
    public void setupOptionalViews() {
        interstitialPending = true;
        super.setupOptionalViews();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        int space = getResources().getDimensionPixelSize(R.dimen.margin_ten);
        recyclerView.addItemDecoration(new SpacingItemDecoration(1, space, true));

        progressBar.setVisibility(View.VISIBLE);
        // Loading starts 600 ms later, and the asset read itself runs on a new thread.
        new Handler().postDelayed(this::startLoading, 600);
    }

    private void startLoading() {
        new Thread(this::loadKalmas).start();
    }

    /**
     * Runs off the UI thread; only replaces kalmaList when the asset text is non-empty, then hands
     * off to showKalmas on the UI thread.
     */
    private void loadKalmas() {
        String json = AppUtils.readAssetText(this, "data/kalmas/kalmas.json");

        if (!TextUtils.isEmpty(json)) {
            kalmaList = JsonListParser.parseKalmaList(json);
        }

        runOnUiThread(this::showKalmas);
    }

    /**
     * On the UI thread: hides the spinner and binds the loaded list.
     */
    private void showKalmas() {
        progressBar.setVisibility(View.GONE);

        KalmaAdapter adapter = new KalmaAdapter(kalmaList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int index) {
        if(interstitialAd != null) {
            this.index = index;
            interstitialAd.show(this);
        } else {
            openDetail(index);
        }
    }

    /**
     * KalmaDetailActivity reads both values from AppData during its setup, so they must be stored
     * before startActivity.
     */
    private void openDetail(int index) {
        AppData.setKalmas(kalmaList);
        AppData.setKalmaIndex(index);
        startActivity(new Intent(this, KalmaDetailActivity.class));
    }

    @Override
    public void onInterstitialClosed() {
        openDetail(index);
    }
}
