package com.example.likang;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds every live screen, so that a theme change can close them all and the intro can close
 * itself.
 */
public class ActivityaCollector {
    private static final List<Activity> activities = new ArrayList<>();
    private static Activity savedActivity;

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    // Closes a held screen that is not already closing; one being recreated (a rotation), or one
    // never held, is only dropped.
    public static void removeActivity(Activity activity) {
        if (activities.remove(activity) && !activity.isFinishing() && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }

    // Marks the one screen that finishAll leaves open.
    public static void saveActivity(Activity activity) {
        savedActivity = activity;
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != savedActivity && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
