/*
 * Opens the wear screen from the main screen's drawer, picks a system in the bottom dialog and
 * checks that the screen's texts switch to that system's strings. Each choice goes through select,
 * which clicks the select button and takes the dialog that Robolectric saw shown last, so every
 * pick works on a freshly opened sheet.
 */
package com.example.likang;

import android.app.Dialog;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WearActivityTest {

    /**
     * Fails at once if the click did not open a dialog that is still showing.
     */
    private static Dialog select(WearActivity wear) {
        wear.findViewById(R.id.wear_btn_select).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    @Test
    public void choosingASystemShowsItsFourTextsAndClosesTheSheet() {
        WearActivity wear = AppTest.openFromDrawer(AppTest.startMain(), R.id.nav_wear);
        Dialog sheet = select(wear);
        // The miui choice's parent holds all choices; seven children fixes the sheet's layout.
        ViewGroup choices = (ViewGroup) sheet.findViewById(R.id.wear_dialog_tv_miui).getParent();
        assertEquals(7, choices.getChildCount());
        sheet.findViewById(R.id.wear_dialog_tv_miui).performClick();
        // Clicking a choice must dismiss the sheet, not only change the texts.
        assertFalse(sheet.isShowing());
        assertEquals(wear.getString(R.string.wear_tv_ui_name_miui), AppTest.text(wear, R.id.wear_tv_ui_name));
        assertEquals(wear.getString(R.string.wear_tv_restart1_miui), AppTest.text(wear, R.id.wear_tv_restart1));

        // A second pick on a new sheet must replace the miui texts; for coloros all four texts are
        // checked.
        sheet = select(wear);
        sheet.findViewById(R.id.wear_dialog_tv_coloros).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(wear.getString(R.string.wear_tv_ui_name_coloros), AppTest.text(wear, R.id.wear_tv_ui_name));
        assertEquals(wear.getString(R.string.wear_tv_restart1_coloros), AppTest.text(wear, R.id.wear_tv_restart1));
        assertEquals(wear.getString(R.string.wear_tv_battery1_coloros), AppTest.text(wear, R.id.wear_tv_battery1));
        assertEquals(wear.getString(R.string.wear_tv_lock1_coloros), AppTest.text(wear, R.id.wear_tv_lock1));

        // The up button in the action bar closes the screen.
        shadowOf(wear).clickMenuItem(android.R.id.home);
        assertTrue(wear.isFinishing());
    }
}
