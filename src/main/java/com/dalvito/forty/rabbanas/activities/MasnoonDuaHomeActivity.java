/*
 * Lists the Masnoon duas parsed from a bundled JSON asset and opens the tapped one in
 * MasnoonDuaDetailActivity. Parsing runs on a worker thread started 600 ms after setup, and the
 * adapter is built on the main thread once it finishes. A tap may first show an interstitial ad;
 * the tapped position is then held in selectedPosition until onInterstitialClosed opens the detail
 * screen.
 */
package com.dalvito.forty.rabbanas.activities;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.MasnoonDuaAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.entity.MasnoonDuaObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.JsonListParser;

import java.util.ArrayList;
import java.util.List;

public class MasnoonDuaHomeActivity extends ToolbarActivity implements MasnoonDuaAdapter.MasnoonDuaClickListener {
    private List<MasnoonDuaObject> masnoonDuas = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Row tapped before an interstitial was shown, read back when the ad closes.
     */
    private int selectedPosition = 0;

    @Override
    protected void setupListeners() {
        super.setupListeners();
    }

    @Override
    public void onItemClick(int position) {
        // interstitialAd comes from the base class; when it is null the detail screen opens at
        // once.
        if (interstitialAd != null) {
            selectedPosition = position;
            interstitialAd.show(MasnoonDuaHomeActivity.this);
        } else {
            openDuaDetail(position);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_masnoon_dua_home;
    }

    @Override
    protected void setupOptionalViews() {
        // Set before super.setupOptionalViews() so it is already true while the base setup runs.
        interstitialPending = true;
        super.setupOptionalViews();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));

        progressBar.setVisibility(View.VISIBLE);

        // No adapter is set until loading ends, so rows cannot be tapped before the list exists.
        new Handler().postDelayed(this::loadDuasInBackground, 600);
    }

    public void onInterstitialClosed() {
        openDuaDetail(selectedPosition);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_masnoon_dua;
    }

    private void loadDuas() {
        String json = AppUtils.readAssetText(
                this,
                "data/masnoon_dua/masnoon_dua.json"
        );

        if (!TextUtils.isEmpty(json)) {
            // Empty asset text leaves the list empty, so the screen shows no rows.
            masnoonDuas = JsonListParser.parseMasnoonDuaList(json);
        }

        // The list field is written on the worker thread and read by showDuas on the main thread
        // after this post.
        runOnUiThread(() -> showDuas());
    }

    private void showDuas() {
        progressBar.setVisibility(View.GONE);
        MasnoonDuaAdapter masnoonDuaAdapter = new MasnoonDuaAdapter(masnoonDuas, this);
        recyclerView.setAdapter(masnoonDuaAdapter);
    }

    private void loadDuasInBackground() {
        new Thread(this::loadDuas).start();
    }

    private void openDuaDetail(int position) {
        // The detail screen takes its list and position from AppData, so both must be stored
        // before it starts.
        AppData.setMasnoonDuas(masnoonDuas);
        AppData.setMasnoonDuaPosition(position);
        startActivity(new Intent(this, MasnoonDuaDetailActivity.class));
    }
}
