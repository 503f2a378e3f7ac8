/*
 * Checks the Day page inside MainActivity. Before each run, a temporary JSON document with 25%
 * humidity is written, and the "heweather.url" system property points the page at it. Helpers
 * store personal data in "info", tap the floating buttons with the main looper drained, and read
 * today's User row by its unpadded date key. The expected goals agree with weight × 40: 60 kg
 * gives 2400 ml.
 */
package com.example.likang;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DayFragmentTest {
    private MainActivity main;

    @Before
    public void weatherAt25Percent() throws Exception {
        // A local file: URI stands in for the weather address, so the page reads this JSON.
        File doc = File.createTempFile("weather", ".json");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("{\"location\":\"本机\",\"hum\":\"25\"}".getBytes("UTF-8"));
        }
        System.setProperty("heweather.url", doc.toURI().toString());
    }

    @After
    public void clearWeather() {
        System.clearProperty("heweather.url");
    }

    private void startWithPersonalData() {
        AppTest.context().getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                .putString("Sex", "男").putInt("Weight", 60).putInt("Cup", 250).putString("BMI", "22.9").commit();
        main = AppTest.startMain();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // Draining the main looper runs posted work, such as visibility changes, before anything
        // is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the button menu, picks the button that shows the entry card, types the amount and
     * confirms.
     */
    private void enter(int fab, String amount) {
        tap(R.id.fab_load);
        tap(fab);
        ((EditText) main.findViewById(R.id.day_et_edit)).setText(amount);
        tap(R.id.day_btn_edit);
    }

    private int[] todaysRow() {
        String today = AppTest.date(Calendar.getInstance());
        SQLiteDatabase db = new MyDatabaseHelper(main, "User.db", null, 1).getReadableDatabase();
        // Only the first row matching today's date is read, and the assertion fails if there is
        // none.
        try (Cursor cursor = db.query("User", new String[]{"sport", "goal", "pass", "score"}, "date=?", new String[]{today}, null, null, null)) {
            assertTrue("today's row", cursor.moveToFirst());
            return new int[]{cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)};
        }
    }

    @Test
    public void pageShowsBmiClassGoalAndHumidity() {
        startWithPersonalData();
        // 22.9 falls in the normal class.
        assertEquals("BMI指数：22.9 （正常）", AppTest.text(main, R.id.day_tv_bmi));
        assertEquals("今日目标：2400ml", AppTest.text(main, R.id.day_goal));
        assertEquals("已完成：0ml", AppTest.text(main, R.id.day_pass));
        assertEquals("0", AppTest.text(main, R.id.day_score));
        assertEquals("相对湿度：25%（本机）", AppTest.text(main, R.id.day_tv_hum));
    }

    @Test
    public void withoutWeatherSettingTheHumidityLineSaysItFailed() {
        System.clearProperty("heweather.url");
        startWithPersonalData();
        assertTrue(AppTest.text(main, R.id.day_tv_hum).contains("获取失败"));
    }

    @Test
    public void addingACupSavesTodayAndDryAirRaisesTheShownGoal() {
        startWithPersonalData();
        tap(R.id.fab_load);
        // fab_load reveals all four action buttons.
        for (int id : new int[]{R.id.fab_add, R.id.fab_edit, R.id.fab_cancel, R.id.fab_sport}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        tap(R.id.fab_add);
        assertEquals("已完成：250ml", AppTest.text(main, R.id.day_pass));
        assertEquals("10", AppTest.text(main, R.id.day_score));
        // Once a cup is added, the 25% humidity adds 30 ml to the 2400 ml goal, and 250 × 100 /
        // 2430 is 10 in whole percent.
        assertEquals("今日目标：2430ml", AppTest.text(main, R.id.day_goal));
        int[] row = todaysRow();
        assertEquals(2430, row[1]);
        assertEquals(250, row[2]);
        assertEquals(10, row[3]);
    }

    @Test
    public void enteredAmountsAddAndTakeBackNeverBelowZero() {
        startWithPersonalData();
        enter(R.id.fab_edit, "500");
        assertEquals("已完成：500ml", AppTest.text(main, R.id.day_pass));
        assertEquals(500, todaysRow()[2]);
        // Taking back 800 ml from 500 ml stops at 0 instead of going negative.
        enter(R.id.fab_cancel, "800");
        assertEquals("已完成：0ml", AppTest.text(main, R.id.day_pass));
        assertEquals(0, todaysRow()[2]);
        // An empty amount changes nothing but still closes the entry card.
        enter(R.id.fab_edit, "");
        assertEquals("已完成：0ml", AppTest.text(main, R.id.day_pass));
        assertEquals(View.GONE, main.findViewById(R.id.day_cv_edit).getVisibility());
    }

    @Test
    public void exerciseAddsToTheGoalAndIsSaved() {
        startWithPersonalData();
        tap(R.id.fab_load);
        tap(R.id.fab_sport);
        // Exercise raises the shown goal to 2750 ml and stores 1 in the sport column.
        assertEquals("今日目标：2750ml", AppTest.text(main, R.id.day_goal));
        int[] row = todaysRow();
        assertEquals(1, row[0]);
        assertEquals(2750, row[1]);
    }

    @Test
    public void withoutPersonalDataTheButtonsStayClosed() {
        main = AppTest.startMain();
        // With no personal data, the page asks the user to add it and keeps the action buttons
        // hidden.
        assertEquals("请左滑添加个人数据", ShadowToast.getTextOfLatestToast());
        tap(R.id.fab_load);
        assertFalse(main.findViewById(R.id.fab_add).getVisibility() == View.VISIBLE);
    }
}
