/*
 * Seeds rows into the User table of User.db, starts the main screen on a page of its ViewPager and
 * checks what the week and month pages draw from those rows. The week test traces each day's bar
 * height, colour and labels and the count of days met; the month tests check the total text and
 * the three pie slices, read from the chart's data set.
 */
package com.example.likang;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeekMonthTest {

    /**
     * Measured from the current time, so the dates depend on the day the test runs.
     */
    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return c;
    }

    /**
     * Each call opens its own helper on User.db, inserts one row and closes it, so rows must be
     * written before startOnPage reads them.
     */
    private static void row(Calendar day, int weight, int sport, int goal, int pass) {
        SQLiteDatabase db = new MyDatabaseHelper(AppTest.context(), "User.db", null, 1).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("date", AppTest.date(day));
        values.put("weight", weight);
        values.put("sport", sport);
        values.put("goal", goal);
        values.put("pass", pass);
        db.insert("User", null, values);
        db.close();
    }

    private static MainActivity startOnPage(int page) {
        MainActivity main = AppTest.startMain();
        ((ViewPager) main.findViewById(R.id.main_vp)).setCurrentItem(page);
        // Idling after setCurrentItem lets the chosen page build its content before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static int color(View bar) {
        // Throws ClassCastException if the bar's background is not a plain colour.
        return ((ColorDrawable) bar.getBackground()).getColor();
    }

    @Test
    public void weekDrawsEachDayAndCountsExactlyTheBarsDrawnAsMet() {
        row(daysAgo(1), 60, 0, 2400, 2400);
        row(daysAgo(2), 60, 1, 2750, 3000);
        row(daysAgo(3), 60, 0, 2400, 1200);
        MainActivity main = startOnPage(1);
        int met = main.getResources().getColor(R.color.colorPrimary);
        int notMet = main.getResources().getColor(R.color.colorWeight);

        View bar0 = main.findViewById(R.id.fl_pass0);
        // fl_passN shows the day N+1 days ago; height is pass/goal × 600 truncated: 2400/2400
        // gives 600, 3000/2750 gives 654, 1200/2400 gives 300.
        assertEquals(600, bar0.getLayoutParams().height);
        // A bar is met when pass reaches goal; three days ago (1200 of 2400) and the day without a
        // row (fl_pass6) are drawn as not met.
        assertEquals(met, color(bar0));
        assertEquals("2400", AppTest.text(main, R.id.tv_pass00));

        View bar1 = main.findViewById(R.id.fl_pass1);
        assertEquals(654, bar1.getLayoutParams().height);
        assertEquals(met, color(bar1));
        Calendar twoDaysAgo = daysAgo(2);
        // Calendar.MONTH counts from 0, hence the +1 in the expected "month/day" label.
        assertEquals((twoDaysAgo.get(Calendar.MONTH) + 1) + "/" + twoDaysAgo.get(Calendar.DATE), AppTest.text(main, R.id.tv_pass1));

        View bar2 = main.findViewById(R.id.fl_pass2);
        assertEquals(300, bar2.getLayoutParams().height);
        assertEquals(notMet, color(bar2));
        assertEquals(notMet, color(main.findViewById(R.id.fl_pass6)));

        // Only the two bars drawn in the met colour are counted.
        assertEquals("2", AppTest.text(main, R.id.tv_count));
    }

    private static List<PieEntry> slices(MainActivity main) {
        PieChart chart = main.findViewById(R.id.month_pieChart);
        return chart.getData().getDataSet().getEntries();
    }

    @Test
    public void monthTotalsAndSplitsIntoRegularExerciseAndDryWater() {
        row(daysAgo(0), 60, 1, 2780, 3000);
        MainActivity main = startOnPage(2);
        // 3000 ml passed shows as 3.0 litres.
        assertEquals("本月已完成总量：3.0L", AppTest.text(main, R.id.month_tv));
        List<PieEntry> slices = slices(main);
        assertEquals(3, slices.size());
        // The slices must sum to the 3000 passed: 350 and 30 are split off and the regular slice
        // keeps 3000 − 350 − 30 = 2620.
        assertEquals(2620f, slices.get(0).getValue(), 0f);
        assertEquals(350f, slices.get(1).getValue(), 0f);
        assertEquals(30f, slices.get(2).getValue(), 0f);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void monthTotalShowsWhereTheLocaleWritesAComma() {
        row(daysAgo(0), 60, 0, 2400, 1300);
        // Under German qualifiers the expected text still has a point, so 1300 ml must read 1.3L
        // whatever the locale's decimal sign.
        assertEquals("本月已完成总量：1.3L", AppTest.text(startOnPage(2), R.id.month_tv));
    }

    @Test
    public void monthRegularSliceStopsAtZero() {
        row(daysAgo(0), 60, 1, 2780, 200);
        MainActivity main = startOnPage(2);
        // With the same split, 200 − 350 − 30 would be −180, so the regular slice is expected to
        // stop at 0.
        assertEquals(0f, slices(main).get(0).getValue(), 0f);
    }
}
