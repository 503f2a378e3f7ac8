/*
 * Builds this month's drinking summary: a total in litres and a pie chart that splits it into a
 * regular share and two extra shares, sportAdd and dryAdd. After styling the chart, it reads one
 * row per day from the User table for day 1 through today. It sums the passed amount and derives
 * both extras from each row's sport, goal and weight columns. Slices and colours are then added in
 * matching order, with an extra shown only when non-zero.
 */
package com.example.likang;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class MonthFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.month_fragment, container, false);
        TextView tv = view.findViewById(R.id.month_tv);
        PieChart pieChart = view.findViewById(R.id.month_pieChart);
        // Percent mode makes each slice show its share of the total, which PercentFormatter later
        // prints with a percent sign.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(false);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.animateY(1400, Easing.EaseInOutQuad);
        Legend l = pieChart.getLegend();
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTypeface(Typeface.DEFAULT);
        pieChart.setEntryLabelTextSize(12f);

        MyDatabaseHelper dbHelper;
        SQLiteDatabase db;
        dbHelper = new MyDatabaseHelper(getActivity(), "User.db", null, 1);
        db = dbHelper.getWritableDatabase();
        int all = 0;
        int sportAdd = 0;
        int dryAdd = 0;
        Calendar calendar = Calendar.getInstance();
        //拼成年、月、日前段
        String date0 = (calendar.get(Calendar.YEAR)) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-";
        // One past today's day, so the loop below covers day 1 up to and including today.
        int day = calendar.get(Calendar.DAY_OF_MONTH) + 1;
        int weight;
        int goal;
        int sport;
        for (int i = 1; i < day; ++i) {
            String date = date0 + i;
            Cursor cursor = db.query("User", new String[]{"weight", "sport", "goal", "pass"}, "date=?", new String[]{date}, null, null, null);
            // A day with no row adds nothing; if a date has several rows, only the first is
            // counted.
            if (cursor.moveToFirst()) {
                all += (cursor.getInt(cursor.getColumnIndex("pass")));
                sport = cursor.getInt(cursor.getColumnIndex("sport"));
                sportAdd += sport * 350;
                goal = cursor.getInt(cursor.getColumnIndex("goal"));
                weight = cursor.getInt(cursor.getColumnIndex("weight"));
                // The dry share is what the goal exceeds a base of 40 per weight unit plus the
                // exercise extra: goal 2500, weight 50 and sport 1 give 2500 - 2000 - 350 = 150.
                dryAdd += goal - weight * 40 - sport * 350;
            }
            // Closed on each pass so a month of queries does not leave cursors open.
            cursor.close();
        }
        db.close();

        DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
        // Totals are in millilitres; 12345 becomes 12.3 L after rounding to one decimal, with a
        // dot in every locale, as Float.valueOf reads it.
        float all_f = Float.valueOf(df.format(all * 0.001));
        String tv_s = "本月已完成总量：" + all_f + "L";
        tv.setText(tv_s);

        // Stops at 0 when less was passed than the two extras add up to, since a pie has no
        // negative share.
        int normal = Math.max(0, all - sportAdd - dryAdd);

        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(normal, "常规饮水"));
        // An extra of 0 gets no slice at all, rather than an empty one.
        if (sportAdd != 0)
            entries.add(new PieEntry(sportAdd, "运动加水"));
        if (dryAdd != 0)
            entries.add(new PieEntry(dryAdd, "干燥加水"));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<>();
        TypedValue typedValue = new TypedValue();
        Objects.requireNonNull(getActivity()).getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        colors.add(typedValue.data);
        // Colours are added under the same conditions as the entries, so the nth colour belongs to
        // the nth slice; the first, the theme's primary colour, always goes to the regular share.
        if (sportAdd != 0)
            colors.add(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.colorDeepPurple300));
        if (dryAdd != 0)
            colors.add(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.colorBrown300));
        dataSet.setColors(colors);
        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter(pieChart));
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        pieChart.setData(pieData);
        // Labels on the slices are off; the legend on the right names them instead.
        pieChart.setDrawEntryLabels(false);
        // Clears any highlight so the chart opens with no slice selected.
        pieChart.highlightValue(null);
        pieChart.invalidate();
        return view;
    }
}
