/*
 * Shows a list of four Qunoot sections and opens the screen that matches a tapped item. If an
 * interstitial ad is loaded, the tapped position is stored and the ad is shown first, and
 * onInterstitialClosed then opens the stored position. The last two items open the same activity,
 * told apart by a mode set in AppData before it starts.
 */
package com.dalvito.forty.rabbanas.activities;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.QunootHomeAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.entity.QunootHomeObject;
import com.dalvito.forty.rabbanas.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class QunootHomeActivity extends ToolbarActivity implements QunootHomeAdapter.QunootHomeClickListener {

    private RecyclerView recyclerView;
    /**
     * Position saved while an ad is showing and read back when the ad closes.
     */
    private int pendingPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qunoot_home;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void setupOptionalViews() {
        // Set before the base setup runs, so the flag is already true when that method executes.
        interstitialPending = true;
        super.setupOptionalViews();
        List<QunootHomeObject> qunootHomeObjectList = new ArrayList<>();
        qunootHomeObjectList.add(new QunootHomeObject(R.drawable.ic_book, getString(R.string.qunoot_title_1), getString(R.string.qunoot_detail_1)));
        qunootHomeObjectList.add(new QunootHomeObject(R.drawable.ic_benefits_recite, getString(R.string.qunoot_title_2), getString(R.string.qunoot_detail_2)));
        qunootHomeObjectList.add(new QunootHomeObject(R.drawable.ic_recite, getString(R.string.qunoot_title_3), getString(R.string.qunoot_detail_3)));
        qunootHomeObjectList.add(new QunootHomeObject(R.drawable.ic_calendar, getString(R.string.qunoot_title_4), getString(R.string.qunoot_detail_4)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        QunootHomeAdapter homeAdapter = new QunootHomeAdapter(qunootHomeObjectList, this);
        recyclerView.setAdapter(homeAdapter);
        int spacing = getResources().getDimensionPixelSize(R.dimen.margin_ten);
        recyclerView.addItemDecoration(new SpacingItemDecoration(1, spacing, true));
    }

    @Override
    public void onItemClick(int position) {
        if (interstitialAd != null) {
            pendingPosition = position;
            interstitialAd.show(this);
        } else {
            openScreen(position);
        }
    }

    /**
     * Positions follow the list order: 0 opens the dua player, 1 the word-by-word screen, and 2
     * and 3 the benefits screen with mode 1 or 2. Any position above 3 also gets mode 2.
     */
    private void openScreen(int position) {
        Intent intent;
        if (position == 0) {
            intent = new Intent(this, QunootDuaActivity.class);
        }else if (position == 1) {
            intent = new Intent(this, QunootWordByWordActivity.class);
        } else{
            if (position == 2) {
                AppData.setQunootMode(1);
            } else {
                AppData.setQunootMode(2);
            }
            intent = new Intent(this, QunootBenefitsReciteActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onInterstitialClosed() {
        // Continues the tap that was deferred while the ad was showing.
        openScreen(pendingPosition);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_qunoot_home;
    }

}
