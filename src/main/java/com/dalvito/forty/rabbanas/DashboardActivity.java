/*
 * Drives the dashboard screen: a start-side drawer holding a sectioned option menu, and a paged
 * grid of home items with a dot indicator. initViews binds the view fields, which setupListeners
 * and setupOptionalViews then dereference, so binding must come first. setupOptionalViews fills
 * the menu and pager, then may show a remove-ads dialog on a schedule kept in preferences. Menu
 * taps return through onOptionClick, which maps the tapped item's tag to an action, and dialog
 * choices return through onRemoveAds. The menu list is the same instance the adapter holds, so an
 * adapter position indexes optionMenuItems directly.
 */
package com.dalvito.forty.rabbanas;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvito.forty.rabbanas.adapter.OptionMenuAdapter;
import com.dalvito.forty.rabbanas.adapter.pager.HomeItemPagerAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.dialog.RemoveAdsDialogFragment;
import com.dalvito.forty.rabbanas.entity.HomeItemObject;
import com.dalvito.forty.rabbanas.entity.OptionMenuObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import c.d.a.b_2;

public class DashboardActivity extends ToolbarActivity implements RemoveAdsDialogFragment.AdsChoiceListener, OptionMenuAdapter.OptionClickListener {

    /**
     * Indexes in optionMenuItems where a section header sits; with the current menu these are 0
     * and 5.
     */
    private final List<Integer> headerPositions = new ArrayList<>();
    private final List<OptionMenuObject> optionMenuItems = new ArrayList<>();
    private AppCompatImageView showMenuButton;
    private DrawerLayout drawerLayout;
    private AppCompatImageView closeMenuButton;
    private RecyclerView optionMenuRecycler;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    /**
     * Adds a header row, an item given only a title, with no icon or tag set here.
     */
    private void addOptionMenuItem(String title, List<OptionMenuObject> list) {
        OptionMenuObject headerMenuItem = new OptionMenuObject();
        headerMenuItem.setTitle(title);
        list.add(headerMenuItem);
    }

    /**
     * Does nothing when the drawer was not found or is already closed, so any click path can call
     * it.
     */
    private void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Splits the fixed list of ten home items into pages, starting a new page whenever the item
     * index is a multiple of itemsPerPage.
     */
    private List<List<HomeItemObject>> buildHomePages() {

        final List<HomeItemObject> homeItems = new ArrayList<>();
        homeItems.add(new HomeItemObject(1, "40 Rabbanas", R.drawable.selector_home_rabbanas, "FortyRabbanas"));
        homeItems.add(new HomeItemObject(2, "Dua e Qunoot", R.drawable.selector_home_dua_e_qunoot, "DuaQunoot"));
        homeItems.add(new HomeItemObject(3, "Ayatul Kursi", R.drawable.selector_home_ayatul_kursi, "AyatulKursi"));
        homeItems.add(new HomeItemObject(4, "4 Qul", R.drawable.selector_home_qul, "FourQul"));
        homeItems.add(new HomeItemObject(5, "Six Kalmas", R.drawable.selector_home_kalma, "SixKalmas"));
        homeItems.add(new HomeItemObject(6, "Five Pillars", R.drawable.selector_home_five_pillars, "FivePillars"));
        homeItems.add(new HomeItemObject(7, "Hadith Qudsi", R.drawable.selector_home_qudsi, "HadithQudsi"));
        homeItems.add(new HomeItemObject(8, "Hadith Nawawi", R.drawable.selector_home_nawawi, "HadithNawawi"));
        homeItems.add(new HomeItemObject(9, "Hadith Parents", R.drawable.selector_home_hadiths, "HadithParents"));
        homeItems.add(new HomeItemObject(10, "Masnoon Duas", R.drawable.selector_home_masnoon_dua, "MasnoonDuas"));


        final List<List<HomeItemObject>> homePages = new ArrayList<>();
        // With 4 per page the ten items fall into pages of 4, 4 and 2; when isTablet is true, 6
        // per page gives pages of 6 and 4.
        final int itemsPerPage = isTablet ? 6 : 4;

        // Starts at -1 so the first item, at index 0, opens page 0 before anything is added to it.
        int pageIndex = -1;
        for (int i = 0; i < homeItems.size(); i++) {
            if (i % itemsPerPage == 0) {
                pageIndex++;
                homePages.add(new ArrayList<>());
            }
            homePages.get(pageIndex).add(homeItems.get(i));
        }

        return homePages;
    }

    /**
     * Appends two sections, each a header followed by four options, recording each header's index
     * just before adding it, which yields 0 and 5. Each call appends another copy to both lists,
     * so it should run once per activity.
     */
    private void populateOptionMenu() {

        // Application Setting
        headerPositions.add(optionMenuItems.size());
        addOptionMenuItem(getString(R.string.menu_application_setting), optionMenuItems);
        optionMenuItems.add(new OptionMenuObject(R.drawable.ic_menu_remove_ads, getString(R.string.menu_option_remove_ads), Constants.TagKeys.removeAdsTag));
        optionMenuItems.add(new OptionMenuObject(R.drawable.ic_menu_setting, getString(R.string.menu_option_setting), Constants.TagKeys.settingTag));
        optionMenuItems.add(new OptionMenuObject(R.drawable.ic_menu_disclaimer, getString(R.string.menu_option_disclaimer), Constants.TagKeys.disclaimerTag));
        optionMenuItems.add(new OptionMenuObject(R.drawable.ic_menu_privacy, getString(R.string.menu_option_privacy_policy), Constants.TagKeys.privacyPolicyTag));

        // Help and Support
        headerPositions.add(optionMenuItems.size());
        addOptionMenuItem(getString(R.string.menu_help_and_support), optionMenuItems);
        optionMenuItems.add(new OptionMenuObject(R.drawable.ic_menu_rate, getString(R.string.menu_option_rate), Constants.TagKeys.rateTag));
        optionMenuItems.add(new OptionMenuObject(R.drawable.ic_menu_share, getString(R.string.menu_option_share), Constants.TagKeys.shareTag));
        optionMenuItems.add(new OptionMenuObject(R.drawable.ic_menu_report, getString(R.string.menu_option_report), Constants.TagKeys.reportTag));
        optionMenuItems.add(new OptionMenuObject(R.drawable.ic_menu_more, getString(R.string.menu_option_more), Constants.TagKeys.moreTag));

    }

    /**
     * The first call ever shows the dialog and clears the first-time flag; later calls raise a
     * counter, and the call that reads 10 resets it to 0 and shows the dialog instead. Traced:
     * call 1 shows, calls 2 to 11 store 1 to 10, call 12 shows and stores 0, so after the first,
     * the dialog appears every 11th call.
     */
    private void showStartupDialog() {

        DialogFragment dialogFragment = null;
        boolean removeAdsFirstTimeValue = AppUtils.getBooleanPref(Constants.PrefKeys.removeAdsFirstTimeKey, true);
        if (removeAdsFirstTimeValue) {

            AppUtils.saveBooleanPref(Constants.PrefKeys.removeAdsFirstTimeKey, false);
            dialogFragment = new RemoveAdsDialogFragment(this);

        } else {
            int removeAdsCount = AppUtils.getIntPref(Constants.PrefKeys.removeAdsCountKey, 0);
            if (removeAdsCount == 10) {

                AppUtils.saveIntPref(Constants.PrefKeys.removeAdsCountKey, 0);
                dialogFragment = new RemoveAdsDialogFragment(this);
            } else {

                // Pre-increment stores the value read plus one, for example 3 is saved as 4.
                AppUtils.saveIntPref(Constants.PrefKeys.removeAdsCountKey, ++removeAdsCount);
            }
        }

        if (dialogFragment != null) {
            // Same fragment tag as the one used when the dialog is opened from the menu.
            dialogFragment.show(getSupportFragmentManager(), "REMOVE_ADS_DIALOG");
        }
    }

    private void setupFeedback() {
        b_2.g config = new b_2.g();
        config.j(R.string.my_own_message);
        b_2.h(config);
        b_2.j(this);
        b_2.p(this);

    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Both buttons route to onClick below, which tells them apart by reference.
        showMenuButton.setOnClickListener(this);
        closeMenuButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        showMenuButton = findViewById(R.id.ivShowMenu);
        drawerLayout = findViewById(R.id.mDrawerLayout);
        closeMenuButton = findViewById(R.id.ivMenuClose);
        LinearLayoutCompat linearLayout = findViewById(R.id.llOptionMenu);
        // Looked up inside the llOptionMenu container, so only a recyclerView within that
        // container matches.
        optionMenuRecycler = linearLayout.findViewById(R.id.recyclerView);
        viewPager = findViewById(R.id.viewPager);
        pageIndicator = findViewById(R.id.indicator);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dashboard;
    }

    @Override
    protected void setupOptionalViews() {
        // Set before the superclass call so the flag is already true when that call runs.
        billingEnabled = true;
        super.setupOptionalViews();

        // Vertical and not reversed, so headers and options appear top to bottom in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,
                false);
        optionMenuRecycler.setLayoutManager(layoutManager);
        // Filled before the adapter is built, since the adapter is handed these same list
        // instances.
        populateOptionMenu();
        OptionMenuAdapter optionMenuAdapter = new OptionMenuAdapter(headerPositions,
                optionMenuItems, this);
        optionMenuRecycler.setAdapter(optionMenuAdapter);

        final List<List<HomeItemObject>> homePages = buildHomePages();
        // With this behavior only the fragment of the current page reaches the resumed state; the
        // others stay at most started.
        final HomeItemPagerAdapter pagerAdapter = new HomeItemPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, homePages);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter because the indicator takes its page count from the pager's
        // adapter.
        pageIndicator.setViewPager(viewPager);

        // Runs after the menu and pager are in place, so the dialog shown next appears over a
        // built screen.
        setupFeedback();
        showStartupDialog();

    }


    @Override
    public void onOptionClick(View v, int position) {
        // The drawer is closed before any action, so returning from a launched screen shows the
        // dashboard with the menu shut.
        closeDrawer();
        // position indexes the list the adapter was given, headers included; tags are compared
        // case-insensitively, and a tag matching none of the branches does nothing.
        String tag = optionMenuItems.get(position).getTag();

        if (tag.equalsIgnoreCase(Constants.TagKeys.settingTag)) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (tag.equalsIgnoreCase(Constants.TagKeys.removeAdsTag)) {
            // A true skuAdsKey means the ad-removal item is recorded as bought, so a toast
            // replaces the dialog.
            if (!AppUtils.getBooleanPref(Constants.PrefKeys.skuAdsKey, false)) {
                new RemoveAdsDialogFragment(DashboardActivity.this)
                        .show(getSupportFragmentManager(), "REMOVE_ADS_DIALOG");
            } else {
                AppUtils.showToast(getString(R.string.item_purchased));
            }

        } else if (tag.equalsIgnoreCase(Constants.TagKeys.disclaimerTag)) {
            // Two string resources joined by a blank line; the last two arguments are passed as
            // false and null.
            String disclaimer = getString(R.string.disclaimer_quran_1) + "\n\n"
                    + getString(R.string.disclaimer_quran_2);
            DialogHelper.showMessageDialog(this, disclaimer,
                    getString(R.string.disclaimer),
                    getString(R.string.lbl_ok), false, null);
        } else if (tag.equalsIgnoreCase(Constants.TagKeys.privacyPolicyTag)) {

            AppUtils.openUrl("http://developer.example/privacy_policy/islam/40_Rabbanas.html");

        } else if (tag.equalsIgnoreCase(Constants.TagKeys.rateTag)) {
            AppUtils.openAppStore();
        } else if (tag.equalsIgnoreCase(Constants.TagKeys.shareTag)) {
            // Ends with getPackageName so the link points at this app's own package.
            String shareText = "I found this beautiful Islamic Application 40 Rabbanas in English and Urdu Translation, Transliteration and Audio.\nDownload this beautiful Islamic Application for free.\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
            AppUtils.shareText(shareText);
        } else if (tag.equalsIgnoreCase(Constants.TagKeys.reportTag)) {
            AppUtils.sendEmail(getString(R.string.alert_email));
        } else if (tag.equalsIgnoreCase(Constants.TagKeys.moreTag)) {
            AppUtils.openUrl("https://play.google.com/store/apps/developer?id=Example+Developer");
        }

    }

    @Override
    public void onShowAds() {
    }

    @Override
    public void onRemoveAds() {
        // Called from the remove-ads dialog; rechecks the purchase flag so a recorded purchase is
        // not started again.
        if (AppUtils.getBooleanPref(Constants.PrefKeys.skuAdsKey, false)) {
            AppUtils.showToast("Item Already Purchased, Thanks.");
        } else {
            purchaseItem();
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press; only with it closed does the activity handle
        // back normally.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference; any other clicked view goes to the superclass handler.
        if (v == showMenuButton) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (v == closeMenuButton) {
            closeDrawer();
        } else {
            super.onClick(v);
        }
    }
}
