package com.dalvito.forty.rabbanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the host does for the app under Robolectric: runs the main looper, gives the shadowed
 * MediaPlayer media info for the files it opens, and makes small audio files and zips; and how the
 * tests walk the app as a user does: dashboard tiles and drawer, list rows, choice dialogs, shown texts.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper, moving the clock on by the given milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs what is due on the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked for, as the system would. */
    public static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Tells the shadowed MediaPlayer that the file plays for the given milliseconds. */
    public static void addMedia(String path, int durationMillis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
    }

    /** Writes small audio files into the folder and gives each media info. */
    public static void writeAudio(File folder, int durationMillis, String... names) throws IOException {
        folder.mkdirs();
        for (String name : names) {
            File file = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes());
            }
            addMedia(file.getAbsolutePath(), durationMillis);
        }
    }

    /** Writes a zip holding one small entry for each name. */
    public static File makeZip(File zip, String... names) throws IOException {
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        return zip;
    }

    /** The data source the shadowed MediaPlayer names for this file of the folder. */
    public static DataSource source(File folder, String name) {
        return DataSource.toDataSource(new File(folder, name).getAbsolutePath());
    }

    /** Runs the main looper while worker threads load, download or unzip, until the condition holds (at most 5 s). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the list's background load: the progress bar shows, then gives way to the rows. */
    public static RecyclerView loadedList(Activity home) {
        View progress = home.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        idle();
        return home.findViewById(R.id.recyclerView);
    }

    /** Lets the screen's delayed load run on its worker thread and waits for its list. */
    public static RecyclerView loaded(Activity activity) {
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        idle(600);
        waitFor(() -> rows.getAdapter() != null);
        idle();
        return rows;
    }

    public static JSONArray asset(String path) throws Exception {
        return new JSONArray(AppUtils.readAssetText(RuntimeEnvironment.getApplication(), path));
    }

    // ---- the dashboard ----

    /** A dashboard set up after the first run, so no startup dialog covers it. */
    public static DashboardActivity dashboard() {
        AppUtils.saveBooleanPref(Constants.PrefKeys.removeAdsFirstTimeKey, false);
        return start(DashboardActivity.class);
    }

    /** Shows this page of the dashboard and returns its tile grid, laid out tall enough to hold every tile. */
    public static RecyclerView pageGrid(DashboardActivity dashboard, int page) {
        ((ViewPager) dashboard.findViewById(R.id.viewPager)).setCurrentItem(page, false);
        idle();
        RecyclerView grid = currentPage(dashboard).findViewById(R.id.recyclerView);
        layOut(grid, 1000, 3000);
        return grid;
    }

    /** Starts the dashboard, taps the home tile with that title and starts the screen it asks for. */
    public static Activity openTile(String title) {
        return tapTile(start(DashboardActivity.class), title);
    }

    /** Pages through the dashboard to the tile with that title, taps it and starts the screen it asks for. */
    public static Activity tapTile(DashboardActivity dashboard, String title) {
        int pages = ((ViewPager) dashboard.findViewById(R.id.viewPager)).getAdapter().getCount();
        for (int page = 0; page < pages; page++) {
            RecyclerView grid = pageGrid(dashboard, page);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View tile = grid.getChildAt(i);
                if (title.equals(text(tile, R.id.tvTitle))) {
                    tile.findViewById(R.id.ivIcon).performClick();
                    return startNext(dashboard);
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** The drawer's list of headers and entries, laid out tall enough to hold them all. */
    public static RecyclerView drawerMenu(DashboardActivity dashboard) {
        RecyclerView menu = dashboard.findViewById(R.id.llOptionMenu).findViewById(R.id.recyclerView);
        layOut(menu, 600, 5000);
        return menu;
    }

    /** Taps the drawer entry with this title. */
    public static void tapDrawerEntry(DashboardActivity dashboard, String title) {
        RecyclerView menu = drawerMenu(dashboard);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (texts(row).contains(title)) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    // ---- lists, pagers and choice dialogs ----

    /** The view of the pager's resumed page. */
    public static View currentPage(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Lays the list out tall enough to hold its rows and returns the row at the position. */
    public static View row(RecyclerView list, int position) {
        layOut(list, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Measures and lays the view out at exactly this size, as a window that big would. */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Scrolls the screen's list to the row at this adapter position and taps it. */
    public static void tapRow(Activity activity, int position) {
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        rows.scrollToPosition(position);
        idle();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Taps the list row (through the interstitial while one is loaded) and starts the next screen. */
    public static Activity openRow(Activity from, int position) {
        tapRow(from, position);
        return startNext(from);
    }

    /** The adapter position of the row shown with the selection colour, or -1. */
    public static int highlighted(RecyclerView list) {
        idle();
        int selection = list.getContext().getColor(R.color.selection_color);
        int found = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View layout = row(list, i).findViewById(R.id.llMainLayout);
            if (((ColorDrawable) layout.getBackground()).getColor() == selection) {
                assertEquals("two rows highlighted", -1, found);
                found = i;
            }
        }
        return found;
    }

    /** Taps the view and returns the list of the choice dialog it opens under this tag. */
    public static ListView openChoice(Activity activity, int viewId, String tag) {
        activity.findViewById(viewId).performClick();
        idle();
        DialogFragment choice = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(tag);
        assertNotNull(choice);
        return ((AlertDialog) choice.getDialog()).getListView();
    }

    public static void pick(ListView list, int index) {
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    /** Picks an entry of the choice dialog that is showing. */
    public static void choose(int which) {
        idle();
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), which);
    }

    /** Opens the toolbar's translation dialog and picks an entry. */
    public static void chooseTranslation(Activity activity, int index) {
        activity.findViewById(R.id.ivTranslation).performClick();
        choose(index);
    }

    // ---- what the screens show ----

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toolbarTitle(Activity activity) {
        return text(activity, R.id.tvToolbarTitle);
    }

    /** Every text shown under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static int iconOf(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    public static int iconOf(Activity activity, int id) {
        return iconOf(activity.findViewById(id));
    }

    public static boolean keepsScreenOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** The text that the last share handed to the chooser. */
    public static String sharedText() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
