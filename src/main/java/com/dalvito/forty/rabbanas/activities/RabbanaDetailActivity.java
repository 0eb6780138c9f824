/*
 * Shows the current rabbana dua from AppData in two tabs, the complete dua and word by word. It
 * also makes sure the word-by-word audio archive is on disk. That means a permission check on
 * newer API levels, then unzipping an existing zip or offering a download, after which the
 * fragment of the visible tab is told to play. Changing tabs or pausing resets playback in both
 * fragments. The translation action saves a chosen index and redraws the dua tab.
 */
package com.dalvito.forty.rabbanas.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.pager.TabPagerAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.dialog.ChoiceDialogFragment;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.entity.RabbanaObject;
import com.dalvito.forty.rabbanas.fragment.RabbanaDetailFragment;
import com.dalvito.forty.rabbanas.fragment.WordByWordFragment;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.UnzipTask;

import java.io.File;

public class RabbanaDetailActivity extends ToolbarActivity {
    private static final String[] storagePermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private RabbanaObject rabbanaObject;
    /**
     * Package-visible, like currentTab and both fragments, because the download listener reads
     * them after unzipping.
     */
    ViewPager viewPager;
    private String[] translationOptions;
    /**
     * 0 means the complete dua tab and any other value means the word-by-word tab; it stays -1
     * until the tabs are set up.
     */
    int currentTab = -1;
    RabbanaDetailFragment duaFragment;
    WordByWordFragment wordByWordFragment;

    /**
     * Tab 0 plays the whole dua; any other tab plays the word-by-word fragment's current audio.
     */
    private void onUnzipResult(final boolean result)
    {
        if (result)
        {
            Log.d("TAG", "file unzip completed");
            currentTab = viewPager.getCurrentItem();
            if (currentTab == 0)
            {
                if (duaFragment != null)
                    duaFragment.playAudio();
            }
            else
            {
                if (wordByWordFragment != null)
                    wordByWordFragment.playCurrentAudio();
            }
        }
        else
        {
            AppUtils.showToast(getString(R.string.error));
        }
    }

    /**
     * The index is saved to preferences and text is not used. onTranslation has already switched
     * to tab 0, so the dua tab is normally redrawn here.
     */
    private void onTranslationSelected(final String text, final int index)
    {
        AppUtils.saveIntPref(Constants.PrefKeys.translationRabbanaKey, index);//save new index
        currentTab = viewPager.getCurrentItem();
        if (currentTab == 0 && duaFragment != null) //complete dua tab is selected and was built
        {
            duaFragment.showRabbana();
        }
    }

    /**
     * With no current rabbana the pager gets no adapter and the toolbar keeps its default title.
     */
    private void setupTabs()
    {
        if (rabbanaObject != null)
        {
            setToolbarTitle(rabbanaObject.getDuaTitle());
            duaFragment = RabbanaDetailFragment.newInstance();
            wordByWordFragment = WordByWordFragment.newInstance();
            // After a recreation the pager shows the tabs that the system restored, so those are used.
            for (Fragment tab : getSupportFragmentManager().getFragments()) {
                if (tab instanceof RabbanaDetailFragment) duaFragment = (RabbanaDetailFragment) tab;
                if (tab instanceof WordByWordFragment) wordByWordFragment = (WordByWordFragment) tab;
            }
            pagerAdapter.addFragment(duaFragment, getString(R.string.lbl_complete_dua));//first tab
            pagerAdapter.addFragment(wordByWordFragment, getString(R.string.lbl_word_by_word));//second tab
            viewPager.setOffscreenPageLimit(1);//important. Is used to keep the opposite tab in-memory too
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            currentTab = viewPager.getCurrentItem();
        }
    }

    /**
     * When the permission is missing, the result arrives in onRequestPermissionsResult with code
     * 1.
     */
    public void ensureDataFile()
    {
        if (isPermissionCheckNeeded() && (ContextCompat.checkSelfPermission(RabbanaDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
            ActivityCompat.requestPermissions(RabbanaDetailActivity.this, storagePermissions,1);
        else
            downloadOrUnzipData();
    }

    /**
     * An existing zip is unzipped again on every call; otherwise the confirm dialog's callback
     * keeps this directory and file so the download lands where the unzip expects it.
     */
    public void downloadOrUnzipData() {
        String dir = AppUtils.getRabbanasDir();
        String fileName = Constants.wordByWordZip;
        File zipFile = new File(dir+File.separator+fileName);
        if (zipFile.exists()) {
            UnzipTask unzipTask = new UnzipTask(RabbanaDetailActivity.this, zipFile.getAbsolutePath(), dir+File.separator, result -> onUnzipResult(result));
            unzipTask.execute();
        } else {
            DialogHelper.showConfirmDialog(RabbanaDetailActivity.this,
                    getString(R.string.download_data_message),
                    getString(R.string.lbl_download_data),
                    getString(R.string.lbl_download),
                    getString(R.string.lbl_cancel),
                    new RabbanaDownloadCallback(RabbanaDetailActivity.this, dir, fileName, zipFile));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Granting re-runs ensureDataFile, which now passes the check and continues to the
                // data step.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ensureDataFile();
                } else {
                    // permission denied,show info message
                    DialogHelper.showMessageDialog(RabbanaDetailActivity.this,
                            getString(R.string.functionality_message),
                            getString(R.string.functionality_limited),
                            getString(android.R.string.ok),
                            false,
                            null);
                }
            }
        }
    }

    protected boolean isPermissionCheckNeeded() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rabbana_details;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    /**
     * Stops audio in both tabs, not only the visible one.
     */
    @Override
    public void onPause() {
        if (duaFragment != null)
            duaFragment.resetPlayer();
        if (wordByWordFragment != null)
            wordByWordFragment.resetPlayback();
        super.onPause();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        //listener for ViewPager page change
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both fragments are reset whichever tab is chosen, so audio from the tab left
                // behind stops.
                currentTab = viewPager.getCurrentItem();
                if (duaFragment != null)
                    duaFragment.resetPlayer();
                if (wordByWordFragment != null)
                    wordByWordFragment.resetPlayback();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void setupOptionalViews() {
        super.setupOptionalViews();
        // Must be set before setupTabs, which builds nothing when it is null.
        rabbanaObject = AppData.getCurrentRabbana();//get dua
        // With this behavior only the visible tab's fragment reaches the resumed state.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        translationOptions = getResources().getStringArray(R.array.rabbanaTranslationArray);
        setupTabs();
    }

    /**
     * Returning to the dua tab redraws it; on the word-by-word tab its player is released instead.
     */
    @Override
    protected void onRestart() {
        currentTab = viewPager.getCurrentItem();
        if (currentTab == 0 && duaFragment != null)
        {
            duaFragment.showRabbana();
        }
        else
        {
            if (wordByWordFragment != null)
                wordByWordFragment.releasePlayer();
        }
        super.onRestart();
    }

    @Override
    protected void onTranslation() {
        viewPager.setCurrentItem(0);//switch to first tab
        // Defaults to index 1 when no choice has been saved, and the dialog opens with that entry
        // selected.
        int curIndex = AppUtils.getIntPref(Constants.PrefKeys.translationRabbanaKey, 1);
        ChoiceDialogFragment translationDialog = new ChoiceDialogFragment("Translation_Index", getString(R.string.lbl_select_translation),
                curIndex, translationOptions, (text, index) -> onTranslationSelected(text, index));
        translationDialog.show(getSupportFragmentManager(), "Translation_Index");
    }
}
