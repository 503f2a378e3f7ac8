// Stand-in for the chart library (MPAndroidChart), which no registry reached here serves: only the
// members that the app calls; the chart keeps the legend's settings and draws no legend.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendVerticalAlignment { TOP }

    public enum LegendOrientation { VERTICAL }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean drawInside) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setYOffset(float offset) {
    }
}
