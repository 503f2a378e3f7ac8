// Stand-in for the chart library (MPAndroidChart), which no registry reached here serves: only the
// members that the app calls; the pie is drawn without animation.
package com.github.mikephil.charting.animation;

public enum Easing {
    EaseInOutQuad
}
