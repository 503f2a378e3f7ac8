/*
 * Builds the start screen: three pages on a swipe pager, fed through MyFragmentPagerAdapter, and a
 * navigation drawer whose items close the drawer and start another activity. The drawer listener
 * is the only route shown from here to the other screens.
 */
package com.example.likang;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the Day, Week and Month pages, and a drawer at the right edge that opens the other
 * screens.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.main_vp);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new DayFragment());
        fragments.add(new WeekFragment());
        fragments.add(new MonthFragment());
        // The support fragment manager ties the three pages to this activity's lifecycle.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        // List order is page order, so the Day page at index 0 is the one visible on start.
        adapter.setFragments(fragments);
        pager.setAdapter(adapter);

        DrawerLayout drawer = findViewById(R.id.main_drawer);
        NavigationView navigationView = findViewById(R.id.main_nav);
        navigationView.setNavigationItemSelectedListener(item -> {
            Class<?> screen;
            switch (item.getItemId()) {
                case R.id.nav_info:
                    screen = InfoActivity.class;
                    break;
                case R.id.nav_notify:
                    screen = NotifyActivity.class;
                    break;
                case R.id.nav_theme:
                    screen = ThemeActivity.class;
                    break;
                case R.id.nav_wear:
                    screen = WearActivity.class;
                    break;
                case R.id.nav_backup:
                    screen = BackupActivity.class;
                    break;
                // Every item that matches no case, such as the intro item, opens LauncherActivity.
                default:
                    screen = LauncherActivity.class;
                    break;
            }
            // Shutting the drawer before leaving means it is closed when the user returns here.
            drawer.closeDrawer(GravityCompat.END);
            startActivity(new Intent(this, screen));
            // Returning true marks the tap as handled, so the navigation view shows the item as
            // selected.
            return true;
        });
    }
}
