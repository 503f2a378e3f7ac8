/*
 * Shows a full-screen intro of seven swipeable pages in a ViewPager, with a row of seven indicator
 * images. The fragments go into a list whose order sets each page's index, and the page-change
 * listener uses that index to light the matching indicator. Only page selection is handled;
 * scrolling and scroll-state changes are ignored.
 */
package com.example.likang;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Lets the layout extend under the status bar, and the transparent colour set next lets it
        // show through.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        ViewPager pager = findViewById(R.id.launcher_vp);
        // The order here must match launcher_iv0 to launcher_iv6, since page i lights indicator i.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new Launcher0Fragment());
        fragments.add(new Launcher1Fragment());
        fragments.add(new Launcher2Fragment());
        fragments.add(new Launcher3Fragment());
        fragments.add(new Launcher4Fragment());
        fragments.add(new Launcher5Fragment());
        fragments.add(new Launcher6Fragment());
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                ImageView imageView0 = findViewById(R.id.launcher_iv0);
                ImageView imageView1 = findViewById(R.id.launcher_iv1);
                ImageView imageView2 = findViewById(R.id.launcher_iv2);
                ImageView imageView3 = findViewById(R.id.launcher_iv3);
                ImageView imageView4 = findViewById(R.id.launcher_iv4);
                ImageView imageView5 = findViewById(R.id.launcher_iv5);
                ImageView imageView6 = findViewById(R.id.launcher_iv6);
                // Resets every indicator to launcher_circle0 first, so the previously lit one is
                // cleared without tracking which it was; the switch then sets only the new page to
                // launcher_circle1.
                imageView0.setImageResource(R.drawable.launcher_circle0);
                imageView1.setImageResource(R.drawable.launcher_circle0);
                imageView2.setImageResource(R.drawable.launcher_circle0);
                imageView3.setImageResource(R.drawable.launcher_circle0);
                imageView4.setImageResource(R.drawable.launcher_circle0);
                imageView5.setImageResource(R.drawable.launcher_circle0);
                imageView6.setImageResource(R.drawable.launcher_circle0);
                // Selecting the fourth page gives i = 3 and lights launcher_iv3; an index outside
                // 0 to 6 leaves every indicator unlit.
                switch (i) {
                    case 0:
                        imageView0.setImageResource(R.drawable.launcher_circle1);
                        break;
                    case 1:
                        imageView1.setImageResource(R.drawable.launcher_circle1);
                        break;
                    case 2:
                        imageView2.setImageResource(R.drawable.launcher_circle1);
                        break;
                    case 3:
                        imageView3.setImageResource(R.drawable.launcher_circle1);
                        break;
                    case 4:
                        imageView4.setImageResource(R.drawable.launcher_circle1);
                        break;
                    case 5:
                        imageView5.setImageResource(R.drawable.launcher_circle1);
                        break;
                    case 6:
                        imageView6.setImageResource(R.drawable.launcher_circle1);
                        break;
                    default:
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }
}
