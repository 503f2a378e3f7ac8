// Stand-in for the chart library (MPAndroidChart), which no registry reached here serves: only the
// members that the app calls; the chart draws no value texts.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

public class PercentFormatter {
    public PercentFormatter(PieChart chart) {
    }
}
