package com.dalvito.forty.rabbanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its launcher does (the README's start command) and prints what the dashboard shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherSplashHandsOverToDashboard() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash never handed over", next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> tiles = tileTitles(dashboard);
        List<String> drawer = drawerEntries(dashboard);

        System.out.println("Dashboard: " + ((TextView) dashboard.findViewById(R.id.tvToolbarTitle)).getText());
        System.out.println("Tiles: " + tiles);
        System.out.println("Drawer: " + drawer);
        assertEquals(10, tiles.size());
        assertEquals(10, drawer.size());
    }

    static List<String> tileTitles(DashboardActivity dashboard) {
        ViewPager pager = dashboard.findViewById(R.id.viewPager);
        List<String> titles = new ArrayList<>();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView grid = null;
            for (androidx.fragment.app.Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
                if (fragment.isResumed() && fragment.getView() != null) {
                    grid = fragment.getView().findViewById(R.id.recyclerView);
                }
            }
            titles.addAll(texts(grid));
        }
        return titles;
    }

    /** The drawer's rows (headers and entries), laid out tall enough to hold them all. */
    static List<String> drawerEntries(DashboardActivity dashboard) {
        RecyclerView menu = dashboard.findViewById(R.id.llOptionMenu).findViewById(R.id.recyclerView);
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 5000);
        return texts(menu);
    }

    static List<String> texts(View root) {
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
}
