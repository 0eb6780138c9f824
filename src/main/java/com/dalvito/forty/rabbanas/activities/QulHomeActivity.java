/*
 * Shows the four Qul surahs as a spaced vertical list built from resources, and opens the surah
 * player screen for the tapped one. A row position is turned into a 1-based surah number before
 * anything is stored. With an interstitial ad loaded, that number waits in selectedIndex until the
 * ad closes; otherwise the player opens at once. The number reaches QulSurahActivity through
 * AppData.
 */
package com.dalvito.forty.rabbanas.activities;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.QulHomeAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.entity.QulHomeObject;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class QulHomeActivity extends ToolbarActivity implements QulHomeAdapter.QulHomeClickListener {
    private RecyclerView recyclerView;
    /**
     * Despite its name, this holds the 1-based surah number set by onItemClick, not the row
     * position.
     */
    private int selectedIndex = 0;

    private void openQulSurah(int surahNumber) {
        AppData.setQulSurahNumber(surahNumber);
        startActivity(new Intent(this, QulSurahActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_four_qul;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void setupOptionalViews() {
        // Set before the base setup call, so the flag is already true while that setup runs.
        interstitialPending = true;
        super.setupOptionalViews();

        List<QulHomeObject> surahs = new ArrayList<>();
        surahs.add(new QulHomeObject(R.drawable.ic_surah_1, getString(R.string.qul_text_1), getString(R.string.qul_meaning_1), getString(R.string.qul_detail_1)));
        surahs.add(new QulHomeObject(R.drawable.ic_surah_2, getString(R.string.qul_text_2), getString(R.string.qul_meaning_2), getString(R.string.qul_detail_2)));
        surahs.add(new QulHomeObject(R.drawable.ic_surah_3, getString(R.string.qul_text_3), getString(R.string.qul_meaning_3), getString(R.string.qul_detail_3)));
        surahs.add(new QulHomeObject(R.drawable.ic_surah_4, getString(R.string.qul_text_4), getString(R.string.qul_meaning_4), getString(R.string.qul_detail_4)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        QulHomeAdapter surahAdapter = new QulHomeAdapter(surahs, this);
        recyclerView.setAdapter(surahAdapter);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.margin_ten);
        recyclerView.addItemDecoration(new SpacingItemDecoration(1, spacingInPixels, true));
    }

    @Override
    public void onItemClick(int position) {
        // Positions 0 to 3 map to surahs 1 to 4, in the order the list was built. QulSurahActivity
        // uses these 1-based numbers for its asset, title and segment lookups. For example,
        // tapping the third row gives surah 3.
        int surahNumber = position + 1;
        if (interstitialAd != null) {
            selectedIndex = surahNumber;
            interstitialAd.show(this);
        } else {
            openQulSurah(surahNumber);
        }
    }

    @Override
    public void onInterstitialClosed() {
        openQulSurah(selectedIndex);
    }
}
