/*
 * Robolectric tests for the Five Pillars screens, the three Hadith collections and Masnoon Duas,
 * each opened from its dashboard tile. The pillar tests go from the pillar list to the chapter
 * list and then to the detail pager. In that pager, chapter header rows get no page, and the
 * chapter and sub-chapter labels follow the current page. The hadith and dua tests check that each
 * tile loads its own JSON asset and that the detail pager opens at the tapped row. They also check
 * the exact text the share button sends. Lists fill asynchronously, so each test waits for the
 * RecyclerView's adapter before reading rows. chapterRows turns a chapter list into strings, with
 * headers marked "# ", for compact comparison.
 */
package com.dalvito.forty.rabbanas;

import static com.dalvito.forty.rabbanas.TestSupport.asset;
import static com.dalvito.forty.rabbanas.TestSupport.currentPage;
import static com.dalvito.forty.rabbanas.TestSupport.iconOf;
import static com.dalvito.forty.rabbanas.TestSupport.openRow;
import static com.dalvito.forty.rabbanas.TestSupport.openTile;
import static com.dalvito.forty.rabbanas.TestSupport.row;
import static com.dalvito.forty.rabbanas.TestSupport.sharedText;
import static com.dalvito.forty.rabbanas.TestSupport.tapTile;
import static com.dalvito.forty.rabbanas.TestSupport.text;
import static com.dalvito.forty.rabbanas.TestSupport.toolbarTitle;
import static com.dalvito.forty.rabbanas.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvito.forty.rabbanas.activities.HadithCommonDetailActivity;
import com.dalvito.forty.rabbanas.activities.MasnoonDuaDetailActivity;
import com.dalvito.forty.rabbanas.activities.PillarsChapterActivity;
import com.dalvito.forty.rabbanas.activities.PillarsDetailActivity;
import com.dalvito.forty.rabbanas.activities.PillarsHomeActivity;
import com.dalvito.forty.rabbanas.data.AppData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Five Pillars, the three Hadith collections and Masnoon Duas: lists and detail pagers.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Test
    public void pillarsShowIconsAndNamesAndOpenTheChosenPillarsChapters() throws Exception {
        Activity home = openTile("Five Pillars");
        assertTrue(home instanceof PillarsHomeActivity);
        RecyclerView pillars = home.findViewById(R.id.recyclerView);
        // There are exactly five pillar rows.
        assertEquals(5, pillars.getAdapter().getItemCount());
        int[] icons = {R.drawable.ic_pillar_1, R.drawable.ic_pillar_2, R.drawable.ic_pillar_3, R.drawable.ic_pillar_4, R.drawable.ic_pillar_5};
        for (int i = 0; i < 5; i++) {
            ImageView icon = row(pillars, i).findViewById(R.id.ivIcon);
            assertEquals(2131230920 + i, icons[i]);
            assertEquals(icons[i], iconOf(icon));
        }
        View zakah = row(pillars, 2);
        assertEquals("Zakah", text(zakah, R.id.tvNameEn));
        assertEquals("الزكاة", text(zakah, R.id.tvNameAr));
        // Each row shows the English name, the Arabic name and the meaning.
        assertEquals("Charity", text(zakah, R.id.tvMeaning));

        // First tap through the interstitial, the next at once: each opens its own pillar's file.
        AppData.setSelectedPillar(null);
        // The first tap goes through the interstitial and the next opens at once. Each must load
        // its own pillar's chapters and title.
        assertEquals(Arrays.asList("# Obligatory Charity", "Who pays it", "How much", "# Its Recipients", "Eight categories"),
                chapterRows(openRow(home, 2), "Zakah - الزكاة"));
        assertEquals(Arrays.asList("# The Pilgrimage", "Who must go", "Its time", "# Its Rites", "Main acts"),
                chapterRows(openRow(home, 4), "Hajj - الحج"));
    }

    @Test
    public void chapterHeadersAreNotClickableAndASubChapterOpensTheDetailPager() throws Exception {
        Activity chapters = openRow(openTile("Five Pillars"), 2);
        RecyclerView list = chapters.findViewById(R.id.recyclerView);
        // The chapter list fills asynchronously, so the test waits for its adapter before tapping
        // rows.
        waitFor(() -> list.getAdapter() != null);

        row(list, 3).performClick();                       // the "Its Recipients" header
        // A header row starts nothing.
        assertNull(shadowOf(chapters).getNextStartedActivity());

        Activity detail = openRow(chapters, 2);             // "How much"
        assertTrue(detail instanceof PillarsDetailActivity);
        assertEquals("Zakah - الزكاة", toolbarTitle(detail));
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // The list's five rows give three pages because the two headers are skipped. Row 2, "How
        // much", is therefore page 1.
        assertEquals(3, pager.getAdapter().getCount());    // headers are no pages
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Obligatory Charity", text(detail, R.id.tvChapterName));
        assertEquals("How much", text(detail, R.id.tvSubChapterName));
        String description = text(currentPage(detail), R.id.tvDescription);
        // The description must render its markup, so the raw "<b>" tag must not appear in the
        // text.
        assertTrue(description, description.contains("2.5%") && !description.contains("<b>"));

        pager.setCurrentItem(2);
        TestSupport.idle();
        // Moving to page 2 also updates the chapter label, to the header above "Eight categories".
        assertEquals("Its Recipients", text(detail, R.id.tvChapterName));
        assertEquals("Eight categories", text(detail, R.id.tvSubChapterName));
        pager.setCurrentItem(0);
        TestSupport.idle();
        assertEquals("Who pays it", text(detail, R.id.tvSubChapterName));
    }

    @Test
    public void eachHadithTileOpensItsOwnCollectionWithItsTitle() throws Exception {
        DashboardActivity dashboard = TestSupport.start(DashboardActivity.class);
        String[][] tiles = {
                {"Hadith Qudsi", "Hadith Qudsi", "data/hadith_qudsi/qudsi.json"},
                {"Hadith Nawawi", "Hadith Nawawi", "data/hadith_nawawi/nawawi.json"},
                {"Hadith Parents", "Hadith on Parents", "data/parents_hadith/hadith_on_parents.json"}};
        for (String[] tile : tiles) {
            // The source type is reset before each tile, so the title and asset must follow from
            // the tile tapped.
            AppData.setSourceType(0);
            Activity home = tapTile(dashboard, tile[0]);
            assertEquals(tile[1], toolbarTitle(home));
            RecyclerView list = home.findViewById(R.id.recyclerView);
            waitFor(() -> list.getAdapter() != null);
            JSONArray rows = asset(tile[2]);
            assertEquals(rows.length(), list.getAdapter().getItemCount());
            View first = row(list, 0);
            // List titles are numbered from 1, followed by " . ".
            assertEquals("1 . " + rows.getJSONObject(0).getString("title_en"), text(first, R.id.tvTitle));
            assertEquals(rows.getJSONObject(0).getString("hadith_ar"), text(first, R.id.tvArabic));
        }
    }

    @Test
    public void hadithDetailOpensAtTheTappedHadithAndSharesArabicAndEnglish() throws Exception {
        JSONArray rows = asset("data/hadith_nawawi/nawawi.json");
        Activity home = openTile("Hadith Nawawi");
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        Activity detail = openRow(home, 1);
        assertTrue(detail instanceof HadithCommonDetailActivity);
        assertEquals("Hadith Nawawi", toolbarTitle(detail));
        ViewPager pager = detail.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // Page titles are numbered from 1, so position 1 shows "Hadith # 2".
        assertEquals("Hadith # 2", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertTrue(detail.findViewById(R.id.indicator).isShown());
        JSONObject hadith = rows.getJSONObject(1);
        assertEquals(hadith.getString("hadith_en"), text(currentPage(detail), R.id.tvEnglish));

        detail.findViewById(R.id.llShare).performClick();
        // The share text is the collection title, the hadith number, then Arabic with its
        // reference and English with its reference, separated by blank lines.
        assertEquals("Hadith Nawawi\n\nHadith # 2\n\n"
                + hadith.getString("hadith_ar") + "\n" + hadith.getString("reference_ar") + "\n\n"
                + hadith.getString("hadith_en") + "\n" + hadith.getString("reference_en"), sharedText());

        pager.setCurrentItem(2);
        TestSupport.idle();
        detail.findViewById(R.id.llShare).performClick();
        String shared = sharedText();
        // After a swipe, the share text follows the new current page.
        assertTrue(shared, shared.startsWith("Hadith Nawawi\n\nHadith # 3\n\n" + rows.getJSONObject(2).getString("hadith_ar")));
    }

    @Test
    public void masnoonDuasOpenTheDetailPagerAtTheTappedDuaAndShare() throws Exception {
        JSONArray rows = asset("data/masnoon_dua/masnoon_dua.json");
        Activity home = openTile("Masnoon Duas");
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(rows.length(), list.getAdapter().getItemCount());
        assertEquals(rows.getJSONObject(2).getString("dua_title_eng"), text(row(list, 2), R.id.tvTitleEn));

        Activity detail = openRow(home, 2);
        assertTrue(detail instanceof MasnoonDuaDetailActivity);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
        // As with hadiths, dua page titles count from 1.
        assertEquals("Dua # 3", pager.getAdapter().getPageTitle(2));
        assertTrue(detail.findViewById(R.id.indicator).isShown());
        JSONObject dua = rows.getJSONObject(2);
        assertEquals(dua.getString("dua_arabic"), text(currentPage(detail), R.id.tvArabic));

        detail.findViewById(R.id.llShare).performClick();
        // The dua share text is the English and Urdu titles, then the Arabic and each translation,
        // separated by blank lines.
        assertEquals(dua.getString("dua_title_eng") + "\n" + dua.getString("dua_title_urdu") + "\n\n"
                + dua.getString("dua_arabic") + "\n\n" + dua.getString("english_translation") + "\n\n"
                + dua.getString("urdu_translation"), sharedText());
    }

    /** The chapter screen's rows, headers marked "# ". */
    private static List<String> chapterRows(Activity chapters, String title) throws Exception {
        assertTrue(chapters instanceof PillarsChapterActivity);
        assertEquals(title, toolbarTitle(chapters));
        RecyclerView list = chapters.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Item view type 1 marks a chapter header; all other types are sub-chapters.
            boolean header = list.getAdapter().getItemViewType(i) == 1;
            rows.add((header ? "# " : "") + text(row(list, i), R.id.tvTitle));
        }
        return rows;
    }
}
