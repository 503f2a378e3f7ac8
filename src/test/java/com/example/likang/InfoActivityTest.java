/*
 * Drives InfoActivity from the drawer. It fills in height, weight and cup size, taps OK, and then
 * checks the "info" preferences, the computed BMI and what the day page shows afterwards. Further
 * checks cover a locale that writes decimals with a comma and a height over the limit.
 */
package com.example.likang;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    private static InfoActivity open() {
        return AppTest.openFromDrawer(AppTest.startMain(), R.id.nav_info);
    }

    /**
     * Sets all three fields before tapping OK, because OK reads them all at once.
     */
    private static void fill(InfoActivity info, String height, String weight, String cup) {
        ((EditText) info.findViewById(R.id.info_et_height)).setText(height);
        ((EditText) info.findViewById(R.id.info_et_weight)).setText(weight);
        ((EditText) info.findViewById(R.id.info_et_cup)).setText(cup);
        info.findViewById(R.id.info_btn_ok).performClick();
    }

    private static SharedPreferences info() {
        return AppTest.context().getSharedPreferences("info", Context.MODE_PRIVATE);
    }

    @Test
    public void savesPersonalDataWithBmiAndReturnsToTheDayPage() {
        InfoActivity info = open();
        ((RadioButton) info.findViewById(R.id.info_rb_man)).setChecked(true);
        // For 175 cm and 70 kg, BMI is 70 / 1.75² ≈ 22.857, stored with one decimal as "22.9".
        fill(info, "175", "70", "500");
        assertEquals("男", info().getString("Sex", ""));
        assertEquals(175, info().getInt("Height", 0));
        assertEquals(70, info().getInt("Weight", 0));
        assertEquals(500, info().getInt("Cup", 0));
        assertEquals("22.9", info().getString("BMI", ""));
        assertTrue(info.isFinishing());

        MainActivity main = AppTest.startNext(info);
        assertEquals("BMI指数：22.9 （正常）", AppTest.text(main, R.id.day_tv_bmi));
        // The goal is 70 × 40 = 2800 ml, matching 60 kg → 2400 ml on the Day page.
        assertEquals("今日目标：2800ml", AppTest.text(main, R.id.day_goal));

        // Reopening the screen fills the fields from what was saved.
        InfoActivity again = AppTest.openFromDrawer(main, R.id.nav_info);
        assertTrue(((RadioButton) again.findViewById(R.id.info_rb_man)).isChecked());
        assertEquals("175", AppTest.text(again, R.id.info_et_height));
        // The toolbar's home button finishes the screen.
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void bmiIsStoredWithADotWhereTheLocaleWritesAComma() {
        fill(open(), "175", "70", "500");
        assertEquals("22.9", info().getString("BMI", ""));
    }

    @Test
    public void overLimitHeightToastsAndSavesZeroKeepingTheBmi() {
        info().edit().putString("BMI", "21.0").commit();
        InfoActivity info = open();
        fill(info, "300", "70", "500");
        assertEquals("身高输入有误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, info().getInt("Height", -1));
        assertEquals("21.0", info().getString("BMI", ""));
    }
}
