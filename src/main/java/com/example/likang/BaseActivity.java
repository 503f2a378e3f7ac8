package com.example.likang;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Base for all screens: tracks every live activity in ActivityaCollector and applies the saved
 * theme.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
        // Uses the theme id stored under "theme" in "info", falling back to AppTheme. It is set
        // before the superclass reads the window features from the theme.
        setTheme(sp.getInt("theme", R.style.AppTheme));
        super.onCreate(savedInstanceState);
        Log.d("水润", getClass().getSimpleName());
        // Paired with the removal in onDestroy, so the collector holds only live activities.
        ActivityaCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityaCollector.removeActivity(this);
        Log.d("水润", getClass().getSimpleName() + "已销毁");
    }
}
