package com.example.likang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reminder settings: the timed page, then the delayed page. Both start and stop NotifyService
 * through this screen.
 */
public class NotifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        ViewPager pager = findViewById(R.id.notify_vp);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new Notify0Fragment());
        fragments.add(new Notify1Fragment());
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        pager.setAdapter(adapter);
    }
}
