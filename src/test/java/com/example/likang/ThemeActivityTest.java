/*
 * Drives the theme screen from the main screen's drawer through the AppTest helpers and checks
 * three effects: the chosen style id stored under "theme" in the "info" preferences, both screens
 * finishing, and the colours of screens started afterwards.
 */
package com.example.likang;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    /**
     * With resolveRefs true a reference is followed to its end, so data holds the colour that
     * colorPrimary resolves to in this activity's theme.
     */
    private static int primary(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void choosingRedStoresItClosesTheOldScreensAndRestartsMainInRed() {
        MainActivity main = AppTest.startMain();
        ThemeActivity theme = AppTest.openFromDrawer(main, R.id.nav_theme);
        // Before any choice the theme screen's status bar uses the default colorPrimary.
        assertEquals(main.getResources().getColor(R.color.colorPrimary), theme.getWindow().getStatusBarColor());

        theme.findViewById(R.id.theme_red).performClick();
        // The stored value is the style resource id; 0 is only the default for a missing key.
        assertEquals(R.style.AppThemeRed, AppTest.context().getSharedPreferences("info", Context.MODE_PRIVATE).getInt("theme", 0));
        assertTrue(main.isFinishing());
        assertTrue(theme.isFinishing());
        MainActivity restarted = AppTest.startNext(theme);
        // The main screen started after the choice must resolve colorPrimary from the red style.
        assertEquals(main.getResources().getColor(R.color.colorRed500), primary(restarted));

        // A screen opened later from the restarted main screen also takes the stored theme, seen
        // in its status bar colour.
        InfoActivity later = AppTest.openFromDrawer(restarted, R.id.nav_info);
        assertEquals(main.getResources().getColor(R.color.colorRed500), later.getWindow().getStatusBarColor());
    }

    @Test
    public void upClosesWithoutChange() {
        MainActivity main = AppTest.startMain();
        ThemeActivity theme = AppTest.openFromDrawer(main, R.id.nav_theme);
        shadowOf(theme).clickMenuItem(android.R.id.home);
        assertTrue(theme.isFinishing());
        assertFalse(main.isFinishing());
        // contains is used rather than getInt, whose default could not tell a missing key from a
        // stored value.
        assertFalse(AppTest.context().getSharedPreferences("info", Context.MODE_PRIVATE).contains("theme"));
    }
}
