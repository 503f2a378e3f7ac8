package com.example.likang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its launcher does: MainActivity from the launch intent, the other screens
 * from the drawer's menu.
 */
final class AppTest {
    private AppTest() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static MainActivity startMain() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return (MainActivity) buildFrom(launch).setup().get();
    }

    /** Taps a drawer item and starts the screen that the tap asks for. */
    static <T extends Activity> T openFromDrawer(Activity main, int itemId) {
        DrawerLayout drawer = main.findViewById(R.id.main_drawer);
        drawer.openDrawer(GravityCompat.END, false);
        NavigationView nav = main.findViewById(R.id.main_nav);
        nav.getMenu().performIdentifierAction(itemId, 0);
        return startNext(main);
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return (T) buildFrom(next).setup().get();
    }

    @SuppressWarnings("unchecked")
    static ActivityController<Activity> buildFrom(Intent intent) {
        try {
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A day as User.db keys it: "yyyy-M-d" without zero padding. */
    static String date(Calendar day) {
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DATE);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
