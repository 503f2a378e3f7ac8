// Stand-in for the chart library (MPAndroidChart), which no registry reached here serves: only the
// members that the app calls; the chart draws no description.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
