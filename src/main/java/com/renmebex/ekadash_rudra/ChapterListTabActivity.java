package com.renmebex.ekadash_rudra;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import unnamed.AppHelper;
import unnamed.ChapterPagerAdapter;

/**
 * The chapter list with a second page of images, opened instead of ChapterListActivity when the
 * images flag is on. Both pages read the extras of this activity's intent (appVersion,
 * callingActivity, highlightedChapterId), the same ones ChapterListActivity takes.
 */
public class ChapterListTabActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list_tab);
        new AppHelper().setupToolbar(this, R.id.toolbar);

        tabLayout = (TabLayout) findViewById(R.id.chapterTabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_chapters));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_images));

        viewPager = (ViewPager) findViewById(R.id.chapterPager);
        // Page 0 is ChapterListFragment and page 1 SecondPageFragment.
        viewPager.setAdapter(new ChapterPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
