/*
 * Starts the app from its launch intent and checks the start screen. It has three pages, the Day
 * page is showing, and each drawer item opens its own activity.
 */
package com.example.likang;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainWithThreePagesAndTheDrawerOpensEveryScreen() {
        MainActivity main = AppTest.startMain();
        ViewPager pager = main.findViewById(R.id.main_vp);
        assertEquals(3, pager.getAdapter().getCount());
        // The Day page, first in the pager, is on screen at start.
        assertTrue(main.findViewById(R.id.day_goal).isShown());

        // items[i] must open screens[i]. Every item is tapped on the same MainActivity, whose
        // drawer closes after each tap.
        int[] items = {R.id.nav_info, R.id.nav_notify, R.id.nav_theme, R.id.nav_wear, R.id.nav_backup, R.id.nav_launcher};
        Class<?>[] screens = {InfoActivity.class, NotifyActivity.class, ThemeActivity.class, WearActivity.class,
                BackupActivity.class, LauncherActivity.class};
        for (int i = 0; i < items.length; i++) {
            Activity screen = AppTest.openFromDrawer(main, items[i]);
            assertEquals(screens[i], screen.getClass());
        }
    }
}
