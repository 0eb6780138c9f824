/*
 * Shows a menu of six fixed Ayatul Kursi sections in a vertical list and opens the chosen
 * section's screen. A tap opens the section at once, or, when an interstitial ad is loaded,
 * records the position and shows the ad first, and the section then opens from
 * onInterstitialClosed. Three entries share the benefits screen and are told apart by a type
 * stored through AppData before that activity starts.
 */
package com.dalvito.forty.rabbanas.activities;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.KursiHomeAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.entity.KursiHomeObject;
import com.dalvito.forty.rabbanas.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class KursiHomeActivity extends ToolbarActivity implements KursiHomeAdapter.KursiHomeClickListener {

    private RecyclerView recyclerView;

    private final List<KursiHomeObject> items = new ArrayList<>();

    /**
     * Position tapped before an interstitial was shown, read back when the ad closes; starts at 0,
     * the list section.
     */
    private int selectedIndex = 0;

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_ayatul_kursi;
    }

    @Override
    public void setupOptionalViews() {
        // Set before the base setup runs, so the base class already sees the flag raised.
        interstitialPending = true;
        super.setupOptionalViews();

        // Six rows in fixed order whose positions 0 to 5 are the indexes openSection maps to
        // screens, so reordering here changes where each row leads.
        items.add(new KursiHomeObject(R.drawable.kursi_icon_1,getString(R.string.kursi_text_1),getString(R.string.kursi_detail_1)));
        items.add(new KursiHomeObject(R.drawable.kursi_icon_2,getString(R.string.kursi_text_2),getString(R.string.kursi_detail_2)));
        items.add(new KursiHomeObject(R.drawable.kursi_icon_3,getString(R.string.kursi_text_3),getString(R.string.kursi_detail_3)));
        items.add(new KursiHomeObject(R.drawable.kursi_icon_4,getString(R.string.kursi_text_4),getString(R.string.kursi_detail_4)));
        items.add(new KursiHomeObject(R.drawable.kursi_icon_5,getString(R.string.kursi_text_5),getString(R.string.kursi_detail_5)));
        items.add(new KursiHomeObject(R.drawable.kursi_icon_6,getString(R.string.kursi_text_6),getString(R.string.kursi_detail_6)));


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        KursiHomeAdapter kursiHomeAdapter = new KursiHomeAdapter(items, this);
        recyclerView.setAdapter(kursiHomeAdapter);


        int margin = getResources().getDimensionPixelSize(R.dimen.margin_ten);
        // Adds margin_ten pixels of spacing for a single-column list.
        recyclerView.addItemDecoration(new SpacingItemDecoration(1, margin, true));

    }

    @Override
    public void onInterstitialClosed() {
        openSection(selectedIndex);
    }

    /**
     * Maps a row position to a screen: 0 is the list, 1 tajweed, 2 tafsir, 3 and 4 the benefits
     * screen with types 1 and 2, and any other value, including 5, the benefits screen with type
     * 3.
     */
    private void openSection(int position) {
        Intent intentAyatulKursi;
        if (position == 0) {
            //navigate list
            intentAyatulKursi = new Intent(this, KursiListActivity.class);
        } else if (position == 1) {
            //navigate tajweed
            intentAyatulKursi = new Intent(this, KursiTajweedActivity.class);
        } else if (position == 2) {
            //navigate tafsir
            intentAyatulKursi = new Intent(this, KursiTafsirActivity.class);
        } else if (position == 3) {
            //navigate benefits
            intentAyatulKursi = new Intent(this, KursiBenefitsActivity.class);
            // The type is stored before startActivity, so it is already set when the benefits
            // screen starts.
            AppData.setBenefitsType(1);
        } else if (position == 4) {
            intentAyatulKursi = new Intent(this, KursiBenefitsActivity.class);
            AppData.setBenefitsType(2);
        } else {
            intentAyatulKursi = new Intent(this, KursiBenefitsActivity.class);
            AppData.setBenefitsType(3);
        }
        startActivity(intentAyatulKursi);
    }

    @Override
    public void onItemClick(int position) {
        // With no ad loaded the section opens directly; otherwise opening is left to
        // onInterstitialClosed, so selectedIndex must be set before show.
        if (interstitialAd != null) {
            selectedIndex = position;
            interstitialAd.show(this);
        } else {
            openSection(position);
        }
    }

}
