/*
 * Launches the app through the manifest's launcher entry and checks that the first screen hands
 * over to DashboardActivity. It then reads the tile titles from every pager page and the texts of
 * the drawer's entries, prints both, and requires exactly ten of each.
 */
package com.dalvito.forty.rabbanas;

import static com.dalvito.forty.rabbanas.TestSupport.drawerMenu;
import static com.dalvito.forty.rabbanas.TestSupport.pageGrid;
import static com.dalvito.forty.rabbanas.TestSupport.texts;
import static com.dalvito.forty.rabbanas.TestSupport.toolbarTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its launcher does (the README's start command) and prints what the dashboard shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherSplashHandsOverToDashboard() throws Exception {
        // The launch intent comes from the package manager, so the test follows whichever activity
        // the manifest marks as launcher rather than naming the splash class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        // The component name is turned into a class so Robolectric can build that same activity
        // with the launch intent attached.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // The handover may be delayed, so polling continues until the splash has queued a start;
        // peek leaves that intent in place for startNext to use.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());

        DashboardActivity dashboard = (DashboardActivity) TestSupport.startNext(splash);
        List<String> tiles = tileTitles(dashboard);
        List<String> drawer = texts(drawerMenu(dashboard));

        System.out.println("Dashboard: " + toolbarTitle(dashboard));
        System.out.println("Tiles: " + tiles);
        System.out.println("Drawer: " + drawer);
        assertEquals(10, tiles.size());
        assertEquals(10, drawer.size());
    }

    /**
     * Takes the page count from the pager's adapter and appends each page grid's texts in page
     * order, so a phone's 4 + 4 + 2 tiles give ten titles in one list.
     */
    static List<String> tileTitles(DashboardActivity dashboard) {
        ViewPager pager = dashboard.findViewById(R.id.viewPager);
        List<String> titles = new ArrayList<>();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            titles.addAll(texts(pageGrid(dashboard, page)));
        }
        return titles;
    }
}
