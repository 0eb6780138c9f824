/*
 * Lists five pillar entries built from string and drawable resources in a vertical spaced list,
 * and opens the pillar detail screen for the tapped row. When the base class holds a loaded
 * interstitial ad, a tap first shows the ad and stores the row index. The detail screen then opens
 * from onInterstitialClosed using that stored index. The chosen pillar reaches the next screen
 * through AppData, not Intent extras.
 */
package com.dalvito.forty.rabbanas.activities;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.PillarsHomeAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.entity.PillarsHomeObject;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PillarsHomeActivity extends ToolbarActivity implements PillarsHomeAdapter.PillarsClickListener {
    /**
     * Filled once in setupOptionalViews in the same order the adapter shows, so a row position
     * indexes straight into this list.
     */
    private final List<PillarsHomeObject> pillars = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Row tapped while the ad is on screen, kept until onInterstitialClosed reads it.
     */
    private int selectedIndex = 0;

    private void openPillarDetail(int index) {
        // The pillar is stored before the activity starts, so the detail screen has to read it
        // back from AppData.
        AppData.setSelectedPillar(pillars.get(index));
        startActivity(new Intent(this, PillarsChapterActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_pillars_home;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void setupOptionalViews() {
        // Set before the base setup call, so the flag is already true while that setup runs.
        interstitialPending = true;
        super.setupOptionalViews();

        pillars.add(new PillarsHomeObject(1, R.drawable.ic_pillar_1, getString(R.string.pillar_text_en_1), getString(R.string.pillar_text_ar_1), getString(R.string.pillar_meaning_1)));
        pillars.add(new PillarsHomeObject(2, R.drawable.ic_pillar_2, getString(R.string.pillar_text_en_2), getString(R.string.pillar_text_ar_2), getString(R.string.pillar_meaning_2)));
        pillars.add(new PillarsHomeObject(3, R.drawable.ic_pillar_3, getString(R.string.pillar_text_en_3), getString(R.string.pillar_text_ar_3), getString(R.string.pillar_meaning_3)));
        pillars.add(new PillarsHomeObject(4, R.drawable.ic_pillar_4, getString(R.string.pillar_text_en_4), getString(R.string.pillar_text_ar_4), getString(R.string.pillar_meaning_4)));
        pillars.add(new PillarsHomeObject(5, R.drawable.ic_pillar_5, getString(R.string.pillar_text_en_5), getString(R.string.pillar_text_ar_5), getString(R.string.pillar_meaning_5)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        PillarsHomeAdapter pillarsHomeAdapter = new PillarsHomeAdapter(pillars, this);
        recyclerView.setAdapter(pillarsHomeAdapter);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.margin_ten);
        recyclerView.addItemDecoration(new SpacingItemDecoration(1, spacingInPixels, true));
    }

    @Override
    public void onItemClick(int position) {
        // With no loaded ad the detail opens at once; with one, navigation waits for the ad to
        // close.
        if (interstitialAd != null) {
            selectedIndex = position;
            interstitialAd.show(this);
        } else {
            openPillarDetail(position);
        }
    }

    @Override
    public void onInterstitialClosed() {
        openPillarDetail(selectedIndex);
    }
}
