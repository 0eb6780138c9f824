/*
 * Shows the chapters of the pillar chosen on the previous screen, which is read from AppData.
 * After a 600 ms delay a worker thread reads one of five numbered text assets and parses it as
 * JSON chapters. Back on the main thread, the nested chapters are flattened into one list of
 * header rows and item rows for PillarAdapter. Tapping a row stores that row, the whole flat list
 * and the title in AppData and opens PillarsDetailActivity.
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
import com.dalvito.forty.rabbanas.adapter.PillarAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.entity.PillarChapterObject;
import com.dalvito.forty.rabbanas.entity.PillarDataObject;
import com.dalvito.forty.rabbanas.entity.PillarSubChapterObject;
import com.dalvito.forty.rabbanas.entity.PillarsHomeObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.JsonListParser;

import java.util.ArrayList;
import java.util.List;

public class PillarsChapterActivity extends ToolbarActivity implements PillarAdapter.PillarClickListener {
    /**
     * Flat list of header rows and numbered item rows built by showChapters; passed whole to the
     * detail screen.
     */
    private List<PillarDataObject> pillarItemsList = new ArrayList<>();
    private List<PillarChapterObject> chapters = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private PillarsHomeObject pillarsHomeObject;
    private String title = "";

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pillar_chapter;
    }

    @Override
    protected void setupOptionalViews() {
        super.setupOptionalViews();

        pillarsHomeObject = AppData.getPillarsHomeObject();
        // Also stored in AppData on tap, for the detail screen's toolbar.
        title = pillarsHomeObject.getTitleEn() + " - " + pillarsHomeObject.getTitleAr();
        setToolbarTitle(title);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        new Handler().postDelayed(this::loadChaptersInBackground, 600);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_pillars_home;
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the flat list, headers included, matching the list the adapter was
        // built from.
        AppData.setPillarDataObject(pillarItemsList.get(position));
        AppData.setPillarDataList(pillarItemsList);
        AppData.setPillarTitle(title);
        startActivity(new Intent(this, PillarsDetailActivity.class));
    }

    private void addHeader(String title, List<PillarDataObject> list) {
        PillarDataObject header = new PillarDataObject();
        header.setHeaderTitle(title);
        list.add(header);
    }

    private void loadChapters() {
        String file;
        // Ids 2 to 5 map to their own file; any other id, including 1, falls back to 1.txt.
        switch (pillarsHomeObject.getId()) {
            case 2:
                file = "2.txt";
                break;
            case 3:
                file = "3.txt";
                break;
            case 4:
                file = "4.txt";
                break;
            case 5:
                file = "5.txt";
                break;
            default:
                file = "1.txt";
        }

        String json = AppUtils.readAssetText(
                this,
                "data/five_pillars/" + file
        );

        if (!TextUtils.isEmpty(json)) {
            // Stays empty when the asset text is empty, and showChapters then sets no adapter at
            // all.
            chapters = JsonListParser.parsePillarChapterList(json);
        }

        runOnUiThread(() -> showChapters());
    }

    private void showChapters() {
        progressBar.setVisibility(View.GONE);
        if (chapters.size() > 0) {
            List<Integer> headerList = new ArrayList<>();
            pillarItemsList = new ArrayList<>();
            // Item ids run on across chapters starting from 1, so each item row has a distinct id,
            // which PillarsDetailActivity matches on.
            int id = 0;
            for (PillarChapterObject chapter : chapters) {
                String chapterName = chapter.getTitle();
                // Records the index the header row is about to take, e.g. chapters with 2 and 3
                // subchapters give rows [header, 1, 2, header, 3, 4, 5] and header indexes [0, 3].
                headerList.add(pillarItemsList.size());
                addHeader(chapterName, pillarItemsList);

                for (PillarSubChapterObject chapterData : chapter.getChapterData()) {
                    id = id + 1;

                    PillarDataObject item = new PillarDataObject();
                    item.setId(id);
                    item.setChapterName(chapterData.getChapterName());
                    item.setChapterSubName(chapterData.getSubChapterName());
                    item.setDescription(chapterData.getDescription());

                    pillarItemsList.add(item);
                }
            }

            PillarAdapter pillarAdapter = new PillarAdapter(pillarItemsList, headerList, PillarsChapterActivity.this);
            recyclerView.setAdapter(pillarAdapter);
        }
    }

    private void loadChaptersInBackground() {
        // The progress bar shows only once loading begins, after the delay.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(this::loadChapters).start();
    }
}
