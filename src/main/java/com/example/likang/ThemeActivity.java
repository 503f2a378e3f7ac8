/*
 * Lets the user pick an app colour theme from a grid of buttons. A tap stores the chosen style
 * resource id under "theme" in the "info" preferences, paints the status bar and toolbar in that
 * colour, then starts MainActivity and closes this screen. onCreate colours the status bar from
 * the current theme's colorPrimary and sets up the toolbar with an up arrow. initView makes this
 * activity the single click listener for every button, and onClick tells them apart by view id.
 */
package com.example.likang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a field so onClick can recolour it; it is set in onCreate before initView, so it is
     * non-null once any button can be tapped.
     */
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        // Reads colorPrimary from the theme in effect for this activity, so the status bar follows
        // whichever theme was applied; resolveRefs true follows references so data holds the final
        // colour.
        TypedValue typedValue  = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        getWindow().setStatusBarColor(typedValue.data);
        toolbar = findViewById(R.id.theme_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null; when present, only the up arrow shows and the title
        // is hidden.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Called after setSupportActionBar, so toolbar is assigned before any listener can fire.
        initView();
    }
    private void initView(){
        // All twenty buttons come from activity_theme; an id missing from that layout gives null
        // and fails at setOnClickListener below.
        FloatingActionButton theme_red = findViewById(R.id.theme_red);
        FloatingActionButton theme_pink = findViewById(R.id.theme_pink);
        FloatingActionButton theme_purple = findViewById(R.id.theme_purple);
        FloatingActionButton theme_deepPurple = findViewById(R.id.theme_deepPurple);
        FloatingActionButton theme_indigo = findViewById(R.id.theme_indigo);
        FloatingActionButton theme_blue = findViewById(R.id.theme_blue);
        FloatingActionButton theme_lightBlue = findViewById(R.id.theme_lightBlue);
        FloatingActionButton theme_cyan = findViewById(R.id.theme_cyan);
        FloatingActionButton theme_teal = findViewById(R.id.theme_teal);
        FloatingActionButton theme_green = findViewById(R.id.theme_green);
        FloatingActionButton theme_lightGreen = findViewById(R.id.theme_lightGreen);
        FloatingActionButton theme_lime = findViewById(R.id.theme_lime);
        FloatingActionButton theme_yellow = findViewById(R.id.theme_yellow);
        FloatingActionButton theme_amber = findViewById(R.id.theme_amber);
        FloatingActionButton theme_orange = findViewById(R.id.theme_orange);
        FloatingActionButton theme_deepOrange = findViewById(R.id.theme_deepOrange);
        FloatingActionButton theme_brown = findViewById(R.id.theme_brown);
        FloatingActionButton theme_grey = findViewById(R.id.theme_grey);
        FloatingActionButton theme_blueGrey = findViewById(R.id.theme_blueGrey);
        FloatingActionButton theme_main = findViewById(R.id.theme_main);

        // One listener serves every button, so a new colour needs both a listener here and a
        // matching case in onClick.
        theme_red.setOnClickListener(this);
        theme_pink.setOnClickListener(this);
        theme_purple.setOnClickListener(this);
        theme_deepPurple.setOnClickListener(this);
        theme_indigo.setOnClickListener(this); theme_blue.setOnClickListener(this);
        theme_lightBlue.setOnClickListener(this);
        theme_cyan.setOnClickListener(this);
        theme_teal.setOnClickListener(this);
        theme_green.setOnClickListener(this);
        theme_lightGreen.setOnClickListener(this);
        theme_lime.setOnClickListener(this);
        theme_yellow.setOnClickListener(this);
        theme_amber.setOnClickListener(this);
        theme_orange.setOnClickListener(this);
        theme_deepOrange.setOnClickListener(this);
        theme_brown.setOnClickListener(this);
        theme_grey.setOnClickListener(this);
        theme_blueGrey.setOnClickListener(this);
        theme_main.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled, closing this screen; true is returned for every item, so
        // none reaches the base class handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }
    @Override
    public void onClick(View v) {
        // These calls run before the switch, so they happen even when the clicked id matches no
        // case.
        ActivityaCollector.saveActivity(ThemeActivity.this);
        ActivityaCollector.finishAll();
        // Writes go to the same "info" file that holds the reminder settings; nothing is saved
        // until apply below.
        SharedPreferences.Editor editor = getSharedPreferences("info",MODE_PRIVATE).edit();
        switch (v.getId()){
            case R.id.theme_red:
                // Each case stores the style resource id itself and repaints the status bar and
                // toolbar in the matching shade at once, before MainActivity starts.
                editor.putInt("theme",R.style.AppThemeRed);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorRed500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorRed500));
                break;
            case R.id.theme_pink:
                editor.putInt("theme",R.style.AppThemePink);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPink500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPink500));
                break;
            case R.id.theme_purple:
                editor.putInt("theme",R.style.AppThemePurple);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPurple500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPurple500));
                break;
            case R.id.theme_deepPurple:
                editor.putInt("theme",R.style.AppThemeDeepPurple);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorDeepPurple500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorDeepPurple500));
                break;
            case R.id.theme_indigo:
                editor.putInt("theme",R.style.AppThemeIndigo);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorIndigo500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorIndigo500));
                break;
            case R.id.theme_blue:
                editor.putInt("theme",R.style.AppThemeBlue);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorBlue500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorBlue500));
                break;
            case R.id.theme_lightBlue:
                editor.putInt("theme",R.style.AppThemeLighBlue);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorLightBlue500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorLightBlue500));
                break;
            case R.id.theme_cyan:
                editor.putInt("theme",R.style.AppThemeCyan);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorCyan500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorCyan500));
                break;
            case R.id.theme_teal:
                editor.putInt("theme",R.style.AppThemeTeal);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorTeal500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorTeal500));
                break;
            case R.id.theme_green:
                editor.putInt("theme",R.style.AppThemeGreen);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorGreen500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorGreen500));
                break;
            case R.id.theme_lightGreen:
                editor.putInt("theme",R.style.AppThemeLightGreen);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorLightGreen500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorLightGreen500));
                break;
            case R.id.theme_lime:
                editor.putInt("theme",R.style.AppThemeLime);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorLime500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorLime500));
                break;
            case R.id.theme_yellow:
                editor.putInt("theme",R.style.AppThemeYellow);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorYellow500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorYellow500));
                break;
            case R.id.theme_amber:
                editor.putInt("theme",R.style.AppThemeAmber);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorAmber500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorAmber500));
                break;
            case R.id.theme_orange:
                editor.putInt("theme",R.style.AppThemeOrange);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorOrange500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorOrange500));
                break;
            case R.id.theme_deepOrange:
                editor.putInt("theme",R.style.AppThemeDeepOrange);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorDeepOrange500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorDeepOrange500));
                break;
            case R.id.theme_brown:
                editor.putInt("theme",R.style.AppThemeBrown);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorBrown500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorBrown500));
                break;
            case R.id.theme_grey:
                editor.putInt("theme",R.style.AppThemeGrey);
                // Grey takes colorGrey rather than a numbered shade resource.
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorGrey));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                break;
            case R.id.theme_blueGrey:
                editor.putInt("theme",R.style.AppThemeBlueGrey);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorBlueGrey500));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorBlueGrey500));
                break;
            case R.id.theme_main:
                // The main button returns to the base AppTheme and colorPrimary.
                editor.putInt("theme",R.style.AppTheme);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                break;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the MainActivity started next already sees the new value; an unmatched id leaves the
        // editor empty.
        editor.apply();
        // A new MainActivity is created and this screen finished, so the stored theme takes effect
        // in a freshly created activity.
        startActivity(new Intent(ThemeActivity.this, MainActivity.class));
        finish();
    }
}
