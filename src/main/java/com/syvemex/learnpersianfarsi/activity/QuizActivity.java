/*
 * Shows a tabbed test screen for one category, with reading, listening and speaking test pages.
 * onCreate takes category_name and category_id from the starting intent, puts the name in the
 * toolbar and builds the pager, giving each test fragment the category id. It then shows a banner
 * ad, and the back and home actions both leave the screen with a slide-out animation.
 */
package com.syvemex.learnpersianfarsi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import codepro.BaseActivity;
import codepro.ListeningTestFragment;
import codepro.TestPagerAdapter;
import codepro.TestReadingFragment;
import codepro.TestSpeakingFragment;

import com.syvemex.learnpersianfarsi.R;
import com.syvemex.learnpersianfarsi.utils.AppController;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

public class QuizActivity extends BaseActivity {
    public String categoryName;
    public String categoryId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_topic_detail);

        //   ------------- Toolbar view   ---------------------------
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // ----------------  VIEWPAGER  -------------------
        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);

        Intent i = getIntent();
        if (i != null) {
            // category_name and category_id come from the starting activity; MainActivity's random
            // test passes an empty id.
            categoryName = i.getExtras().getString("category_name");
            getSupportActionBar().setTitle(categoryName);
            categoryId = i.getExtras().getString("category_id");

            // setupPager must run after categoryId is read, because each fragment copies the id
            // into its arguments when it is created.
            setupPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
        }

        AppController.getInstance().showBannerAd(this, (AdView) findViewById(R.id.adView_quiz));
    }

    public final void setupPager(ViewPager viewPager) {
        TestPagerAdapter pagerAdapter = new TestPagerAdapter(getSupportFragmentManager());

        // Each fragment gets its own Bundle holding the same category id, and tabs appear in the
        // order the fragments are added.
        Fragment f1 = new TestReadingFragment();
        Bundle b1 = new Bundle();
        b1.putString("category_id", categoryId);
        f1.setArguments(b1);
        pagerAdapter.addFragment(f1, getString(R.string.item_nav_test_reading));

        Fragment f2 = new ListeningTestFragment();
        Bundle b2 = new Bundle();
        b2.putString("category_id", categoryId);
        f2.setArguments(b2);
        pagerAdapter.addFragment(f2, getString(R.string.item_nav_test_listening));

        Fragment f3 = new TestSpeakingFragment();
        Bundle b3 = new Bundle();
        b3.putString("category_id", categoryId);
        f3.setArguments(b3);
        pagerAdapter.addFragment(f3, getString(R.string.item_nav_test_speaking));

        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps every page alive while the user swipes, so none of the three tests is
        // destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like back, including the exit animation.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
