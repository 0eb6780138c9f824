/*
 * Exercises the dashboard under Robolectric: how its tiles are split across pager pages on phones
 * and tablets, which screen each tile and drawer entry opens, and the remove-ads dialog with the
 * billing client answering paid or unpaid. It also covers the rate prompt and the keep-screen-on
 * setting. Helpers collect each page's RecyclerView grid through TestSupport.pageGrid, and the
 * startup-dialog check looks up the fragment tagged REMOVE_ADS_DIALOG. Preferences written through
 * AppUtils steer the startup-dialog counter, the purchase flag and the screen-on state.
 */
package com.dalvito.forty.rabbanas;

import static com.dalvito.forty.rabbanas.TestSupport.dashboard;
import static com.dalvito.forty.rabbanas.TestSupport.keepsScreenOn;
import static com.dalvito.forty.rabbanas.TestSupport.pageGrid;
import static com.dalvito.forty.rabbanas.TestSupport.tapDrawerEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.dalvito.forty.rabbanas.activities.HadithCommonHomeActivity;
import com.dalvito.forty.rabbanas.activities.KalmaHomeActivity;
import com.dalvito.forty.rabbanas.activities.KursiHomeActivity;
import com.dalvito.forty.rabbanas.activities.MasnoonDuaHomeActivity;
import com.dalvito.forty.rabbanas.activities.PillarsHomeActivity;
import com.dalvito.forty.rabbanas.activities.QulHomeActivity;
import com.dalvito.forty.rabbanas.activities.QunootHomeActivity;
import com.dalvito.forty.rabbanas.activities.RabbanaHomeActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Legacy graphics mode is needed so that a Canvas gets a ShadowLegacyCanvas, which records the
 * drawn circles used in the indicator check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DashboardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static boolean startupDialogShown(DashboardActivity dashboard) {
        // Counts as shown while a fragment with this tag is attached, whether or not its dialog is
        // visible.
        return dashboard.getSupportFragmentManager().findFragmentByTag("REMOVE_ADS_DIALOG") != null;
    }

    /** The tile grids of every page, in page order. */
    private static List<RecyclerView> pageGrids(DashboardActivity dashboard) {
        ViewPager pager = dashboard.findViewById(R.id.viewPager);
        List<RecyclerView> grids = new ArrayList<>();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            grids.add(pageGrid(dashboard, page));
        }
        return grids;
    }

    private static List<Integer> pageSizes(DashboardActivity dashboard) {
        List<Integer> sizes = new ArrayList<>();
        for (RecyclerView grid : pageGrids(dashboard)) {
            // Counts come from each grid's adapter, so they include tiles that are not laid out.
            sizes.add(grid.getAdapter().getItemCount());
        }
        return sizes;
    }

    @Test
    public void backOnSplashDoesNothing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        // Back on the splash neither finishes it nor starts another screen.
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void phonePagesHoldFourTilesAndTheIndicatorFollows() {
        DashboardActivity dashboard = dashboard();
        // Ten tiles on a phone split four per page, giving 4, 4 and 2.
        assertEquals(Arrays.asList(4, 4, 2), pageSizes(dashboard));

        ViewPager pager = dashboard.findViewById(R.id.viewPager);
        // Jumps to page 1 without animation, then draws the indicator into a fresh canvas.
        pager.setCurrentItem(1, false);
        Canvas canvas = new Canvas();
        dashboard.findViewById(R.id.indicator).draw(canvas);
        ShadowLegacyCanvas dots = (ShadowLegacyCanvas) Shadow.extract(canvas);
        List<Paint.Style> styles = new ArrayList<>();
        // Each page gets one circle, drawn in order; the selected page's dot is filled and the
        // others are stroked, so page 1 of three gives STROKE, FILL, STROKE.
        for (int i = 0; i < dots.getCirclePaintHistoryCount(); i++) {
            styles.add(dots.getDrawnCircle(i).paint.getStyle());
        }
        assertEquals(Arrays.asList(Paint.Style.STROKE, Paint.Style.FILL, Paint.Style.STROKE), styles);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletPagesHoldSixTiles() {
        // With the sw600dp qualifier a page takes six tiles, so ten tiles split into 6 and 4.
        assertEquals(Arrays.asList(6, 4), pageSizes(dashboard()));
    }

    @Test
    public void eachTileOpensItsSection() {
        DashboardActivity dashboard = dashboard();
        List<String> opened = new ArrayList<>();
        List<Integer> hadithTypes = new ArrayList<>();
        for (RecyclerView grid : pageGrids(dashboard)) {
            // Only laid-out children are counted here; the expected list of ten screens below
            // requires every tile of each page to be laid out, in page-then-position order.
            for (int i = 0; i < grid.getChildCount(); i++) {
                grid.getChildAt(i).findViewById(R.id.ivIcon).performClick();
                // getNextStartedActivity removes the intent it returns, so each tap's intent is
                // read once and never mixed with the next tap's.
                Intent next = shadowOf(dashboard).getNextStartedActivity();
                opened.add(next.getComponent().getClassName());
                if (next.getComponent().getClassName().equals(HadithCommonHomeActivity.class.getName())) {
                    // All three hadith tiles open the same screen and differ only by the type
                    // stored in AppData, which must be 1, 2 and 3 in tile order.
                    hadithTypes.add(AppData.getHadithType());
                }
            }
        }
        assertEquals(Arrays.asList(RabbanaHomeActivity.class.getName(), QunootHomeActivity.class.getName(),
                KursiHomeActivity.class.getName(), QulHomeActivity.class.getName(), KalmaHomeActivity.class.getName(),
                PillarsHomeActivity.class.getName(), HadithCommonHomeActivity.class.getName(),
                HadithCommonHomeActivity.class.getName(), HadithCommonHomeActivity.class.getName(),
                MasnoonDuaHomeActivity.class.getName()), opened);
        assertEquals(Arrays.asList(1, 2, 3), hadithTypes);
    }

    /** Robolectric draws no frames, so the drawer's slide is moved on here as each frame would. */
    private static void settle(DrawerLayout drawer) {
        // Runs 50 frames of 16 ms each, 800 ms of simulated time, with computeScroll after each
        // frame to step the drawer's scroller.
        for (int frame = 0; frame < 50; frame++) {
            TestSupport.idle(16);
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensFromMenuAndClosesFromCloseButtonAndBack() {
        DashboardActivity dashboard = dashboard();
        DrawerLayout drawer = dashboard.findViewById(R.id.mDrawerLayout);

        dashboard.findViewById(R.id.ivShowMenu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        dashboard.findViewById(R.id.ivMenuClose).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        dashboard.findViewById(R.id.ivShowMenu).performClick();
        settle(drawer);
        // The first back only closes the open drawer; the second back, with the drawer closed,
        // finishes the dashboard.
        dashboard.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void drawerEntriesDispatchByTag() {
        DashboardActivity dashboard = dashboard();

        // tapDrawerEntry finds an entry by its label text, so these string resources select which
        // handler runs.
        tapDrawerEntry(dashboard, app.getString(R.string.menu_option_remove_ads));
        assertTrue(startupDialogShown(dashboard));

        tapDrawerEntry(dashboard, app.getString(R.string.menu_option_setting));
        // This intent is recorded on the dashboard's shadow, while the link, share and mail
        // intents below are read from the application's shadow.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        tapDrawerEntry(dashboard, app.getString(R.string.menu_option_disclaimer));
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        // The disclaimer joins two strings with a blank line and cannot be cancelled.
        assertEquals(app.getString(R.string.disclaimer_quran_1) + "\n\n" + app.getString(R.string.disclaimer_quran_2),
                shadowOf(disclaimer).getMessage().toString());
        assertFalse(shadowOf(disclaimer).isCancelable());

        tapDrawerEntry(dashboard, app.getString(R.string.menu_option_privacy_policy));
        Intent privacy = shadowOf(app).getNextStartedActivity();
        // The privacy policy entry opens a fixed web page with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://developer.example/privacy_policy/islam/40_Rabbanas.html", privacy.getDataString());

        tapDrawerEntry(dashboard, app.getString(R.string.menu_option_rate));
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens this package's store page through the market scheme.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        tapDrawerEntry(dashboard, app.getString(R.string.menu_option_share));
        Intent share = shadowOf(app).getNextStartedActivity();
        // Sharing wraps an ACTION_SEND in a chooser, and the shared text must end with the store
        // link for this package.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));

        tapDrawerEntry(dashboard, app.getString(R.string.menu_option_report));
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, report.getAction());
        Intent mail = report.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The report mail goes to the single address in alert_email, with the app name as its
        // subject.
        assertEquals(Arrays.asList(app.getString(R.string.alert_email)),
                Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals(app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        tapDrawerEntry(dashboard, app.getString(R.string.menu_option_more));
        Intent more = shadowOf(app).getNextStartedActivity();
        // The last entry opens the developer's store listing.
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", more.getDataString());
    }

    @Test
    public void startupDialogShowsOnFirstRunThenEveryEleventhSetup() {
        // With fresh preferences the first setup shows the dialog, and the second does not and
        // leaves the counter at 1.
        assertTrue(startupDialogShown(TestSupport.start(DashboardActivity.class)));
        assertFalse(startupDialogShown(TestSupport.start(DashboardActivity.class)));
        assertEquals(1, AppUtils.getIntPref(Constants.PrefKeys.removeAdsCountKey, -1));

        // Setups 2 to 9 after the first run count on in the same way.
        AppUtils.saveIntPref(Constants.PrefKeys.removeAdsCountKey, 9);
        // With the counter at 9, the next setup raises it to 10 without the dialog, and the one
        // after shows the dialog and resets the counter to 0, which makes one dialog every eleven
        // setups.
        assertFalse(startupDialogShown(TestSupport.start(DashboardActivity.class)));
        assertTrue(startupDialogShown(TestSupport.start(DashboardActivity.class)));
        assertEquals(0, AppUtils.getIntPref(Constants.PrefKeys.removeAdsCountKey, -1));
    }

    @Test
    public void recreatedDashboardShowsItsTilesAndClosesTheStartupDialog() {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        // Idling lets the dialog fragment be added before it is checked.
        TestSupport.idle();
        assertTrue(startupDialogShown(controller.get()));
        // After recreation the dialog fragment is gone, and the pager is rebuilt with the same 4,
        // 4 and 2 tiles.
        controller.recreate();
        TestSupport.idle();
        assertFalse(startupDialogShown(controller.get()));
        assertEquals(Arrays.asList(4, 4, 2), pageSizes(controller.get()));
    }

    /** Taps a button of the remove-ads dialog on show and checks that it closed. */
    private static void tapRemoveAdsDialogButton(DashboardActivity dashboard, int buttonId) {
        DialogFragment dialog = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("REMOVE_ADS_DIALOG");
        dialog.getDialog().findViewById(buttonId).performClick();
        TestSupport.idle();
        // Passes when the fragment has no dialog left or its dialog is no longer showing.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    @Test
    public void removeAdsIsAnsweredUnpaidAndShowAdsJustCloses() {
        DashboardActivity dashboard = TestSupport.start(DashboardActivity.class);
        // With the default unpaid answer, Remove Ads ends in purchase_failed and skuAdsKey stays
        // false.
        tapRemoveAdsDialogButton(dashboard, R.id.btnRemoveAds);
        assertEquals(app.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.getBooleanPref(Constants.PrefKeys.skuAdsKey, false));

        tapDrawerEntry(dashboard, app.getString(R.string.menu_option_remove_ads));
        // Cleared so that the null check below shows that Show Ads raises no toast of its own.
        ShadowToast.reset();
        tapRemoveAdsDialogButton(dashboard, R.id.btnShowAds);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(AppUtils.getBooleanPref(Constants.PrefKeys.skuAdsKey, false));
    }

    @Test
    public void paidAnswerRecordsThePurchaseAndStopsAds() throws Exception {
        DashboardActivity dashboard = TestSupport.start(DashboardActivity.class);
        // The answer is set through a static call, so finally puts back the unpaid answer even if
        // the tap fails.
        BillingClient.setAnswerPaid(true);
        try {
            tapRemoveAdsDialogButton(dashboard, R.id.btnRemoveAds);
        } finally {
            BillingClient.setAnswerPaid(false);
        }
        assertTrue(AppUtils.getBooleanPref(Constants.PrefKeys.skuAdsKey, false));
        assertEquals(app.getString(R.string.item_purchased), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Once the purchase is recorded, the drawer's remove-ads entry only toasts item_purchased
        // and opens no dialog.
        tapDrawerEntry(dashboard, app.getString(R.string.menu_option_remove_ads));
        assertEquals(app.getString(R.string.item_purchased), ShadowToast.getTextOfLatestToast());
        assertFalse(startupDialogShown(dashboard));

        RecyclerView firstPage = pageGrids(dashboard).get(0);
        // The first tile of the first page opens a section screen, whose interstitialAd field is
        // then read by reflection.
        firstPage.getChildAt(0).findViewById(R.id.ivIcon).performClick();
        Activity section = TestSupport.startNext(dashboard);
        // The section's screen asks for an interstitial, but none is loaded once the purchase is recorded.
        assertNull(ReflectionHelpers.getField(section, "interstitialAd"));
    }

    @Test
    public void ratePromptShowsItsMessageWhenDue() {
        // 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms puts the first launch eight days back; together
        // with 9 launches, the prompt shows on this start.
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        // The file name and keys must match the ones the rate prompt reads.
        app.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE).edit()
                .putLong("first_launch", eightDaysAgo).putInt("launches", 9).apply();
        dashboard();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        // The message is read from the platform's android.R.id.message view inside the prompt.
        TextView message = prompt.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.my_own_message), message.getText().toString());
    }

    @Test
    public void keepScreenOnIsAppliedToTheWindows() {
        // With nothing saved the screen stays on by default; after false is saved, a newly started
        // dashboard's windows no longer keep it on.
        assertTrue(keepsScreenOn(dashboard()));
        AppUtils.saveBooleanPref(Constants.PrefKeys.keepScreenOnKey, false);
        assertFalse(keepsScreenOn(dashboard()));
    }
}
