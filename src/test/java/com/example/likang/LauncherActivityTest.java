/*
 * Opens the intro from MainActivity's drawer and checks its seven-page pager. Exactly one
 * indicator dot is highlighted for the current page, and the last page's button closes the intro
 * while MainActivity stays open.
 */
package com.example.likang;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * One indicator ImageView per page, in page order.
     */
    private static final int[] DOTS = {R.id.launcher_iv0, R.id.launcher_iv1, R.id.launcher_iv2, R.id.launcher_iv3,
            R.id.launcher_iv4, R.id.launcher_iv5, R.id.launcher_iv6};

    /**
     * The current page's dot must come from launcher_circle1 and every other dot from
     * launcher_circle0. getCreatedFromResId names the resource that each drawable was loaded from.
     */
    private static void assertHighlighted(Activity intro, int page) {
        for (int i = 0; i < DOTS.length; i++) {
            ImageView dot = intro.findViewById(DOTS[i]);
            int expected = i == page ? R.drawable.launcher_circle1 : R.drawable.launcher_circle0;
            assertEquals("dot " + i, expected, shadowOf(dot.getDrawable()).getCreatedFromResId());
        }
    }

    private static void showPage(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        // Idling lets the pager's page-change callback update the dots before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesHighlightTheirDotAndTheLastButtonClosesTheIntro() {
        MainActivity main = AppTest.startMain();
        LauncherActivity intro = AppTest.openFromDrawer(main, R.id.nav_launcher);
        ViewPager pager = intro.findViewById(R.id.launcher_vp);
        assertEquals(7, pager.getAdapter().getCount());
        assertHighlighted(intro, 0);
        showPage(pager, 3);
        assertHighlighted(intro, 3);
        showPage(pager, 6);
        intro.findViewById(R.id.launcher6_btn).performClick();
        // Only the intro finishes; the MainActivity beneath it is left running.
        assertTrue(intro.isFinishing());
        assertFalse(main.isFinishing());
    }
}
