/*
 * Lists the Ayatul Kursi benefits of one kind, chosen by AppData.getBenefitType, and opens the
 * tapped one in KursiBenefitsDetailActivity. The type picks both the toolbar title and the asset
 * file. After a 600 ms delay the JSON is read and parsed on a background thread and the adapter is
 * set on the UI thread. Taps open the detail screen directly, without an interstitial.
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
import com.dalvito.forty.rabbanas.adapter.KursiBenefitsAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.entity.KursiCommonObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.JsonListParser;

import java.util.ArrayList;
import java.util.List;

public class KursiBenefitsActivity extends ToolbarActivity implements KursiBenefitsAdapter.KursiBenefitsClickListener {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Starts empty, so an empty or unreadable asset produces an empty list instead of null.
     */
    private List<KursiCommonObject> benefitList = new ArrayList<>();
    private String title;
    /**
     * Holds the benefit type (1, 2 or 3), not a list position; onItemClick's parameter of the same
     * name shadows it.
     */
    private int index = 1;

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
        return R.layout.activity_kursi_benefits;
    }

    @Override
    protected void setupOptionalViews() {
        super.setupOptionalViews();
        // Must be read before the title is chosen here and before loadBenefits picks its file.
        index = AppData.getBenefitType();

        // Type 1 maps to reciting benefits, 2 to hadith benefits, and any other value to the
        // important benefits, matching the file chosen in loadBenefits.
        title = getString(index == 1 ? R.string.title_ayatul_kursi_benefit_1 :
                index == 2 ? R.string.title_ayatul_kursi_benefit_2 :
                        R.string.title_ayatul_kursi_benefit_3);
        setToolbarTitle(title);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(this::startLoading, 600);
    }

    private void startLoading() {
        new Thread(this::loadBenefits).start();
    }

    /**
     * Runs on a worker thread and uses the same type mapping as the title, so title and content
     * stay paired.
     */
    private void loadBenefits() {
        String fileName = index == 1 ? "data/ayatul_kursi/benefits_reciting.json" :
                index == 2 ? "data/ayatul_kursi/benefits_hadiths.json" :
                        "data/ayatul_kursi/benefits_important.json";

        String json = AppUtils.readAssetText(this, fileName);

        if (!TextUtils.isEmpty(json)) {
            benefitList = JsonListParser.parseKursiCommonList(json);
        }

        // The adapter must be set on the UI thread, so the result is posted back.
        runOnUiThread(this::showBenefits);
    }

    private void showBenefits() {
        progressBar.setVisibility(View.GONE);

        KursiBenefitsAdapter adapter = new KursiBenefitsAdapter(benefitList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    public void onItemClick(int index) {
        // AppData carries the position, title and list to KursiBenefitsDetailActivity, which reads
        // them in its setup.
        AppData.setSelectedIndex(index);
        AppData.setSelectedTitle(title);
        AppData.setBenefits(benefitList);
        startActivity(new Intent(this, KursiBenefitsDetailActivity.class));
    }
}
