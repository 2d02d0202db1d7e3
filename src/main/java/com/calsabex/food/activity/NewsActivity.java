/*
 * Builds the news screen from a TabHost, a ViewPager joined to it by TabPagerAdapter, and a
 * RadioGroup strip of labels. Every addTab call appends one tab to the adapter and one button to
 * the strip. Because of this, tab index, page index and strip child index always stay equal. A
 * button tap selects the tab, and a page swipe selects both the tab and its button. The eight tabs
 * mix news lists with fuel-price pages.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.calsabex.food.BaseFragmentActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.TabPagerAdapter;
import com.calsabex.food.fragment.LocalNewsFragment;
import com.calsabex.food.fragment.MidgradeOilFragment;
import com.calsabex.food.fragment.NewsFragment;
import com.calsabex.food.fragment.NewsListFragment;
import com.calsabex.food.fragment.NewsListFragment2;
import com.calsabex.food.fragment.NormalOilFragment;
import com.calsabex.food.fragment.PremiumOilFragment;
import com.calsabex.food.fragment.RegularGasFragment;

/**
 * The news home: one tab per news list (feed, local, picture news, general news with its banner)
 * and per fuel-price page; a swipe moves the tabs along with the pages.
 */
public class NewsActivity extends BaseFragmentActivity {
    /**
     * setup() must run on this TabHost before any tab is added, because it is found by id rather
     * than hosted by a TabActivity.
     */
    TabHost tabHost;
    RadioGroup tabStrip;
    ViewPager viewPager;
    TabPagerAdapter tabsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_home);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabStrip = (RadioGroup) findViewById(R.id.news_tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Created before the addTab calls, which all add to it; its constructor gets the host and
        // the pager it joins.
        tabsAdapter = new TabPagerAdapter(this, tabHost, viewPager);
        // Call order sets each tab's index, and so its page and strip position: "feed" is 0 and
        // "premium" is 7.
        addTab("feed", R.string.news_tab_feed, NewsFragment.class);
        addTab("local", R.string.news_tab_local, LocalNewsFragment.class);
        addTab("pic", R.string.news_tab_pic, NewsListFragment.class);
        addTab("general", R.string.news_tab_general, NewsListFragment2.class);
        addTab("oil", R.string.news_tab_oil, NormalOilFragment.class);
        addTab("regular", R.string.news_tab_regular_gas, RegularGasFragment.class);
        addTab("midgrade", R.string.news_tab_midgrade_oil, MidgradeOilFragment.class);
        addTab("premium", R.string.news_tab_premium_oil, PremiumOilFragment.class);
        // The fragments' tasks set their adapter once, so the pager keeps every page's view.
        viewPager.setOffscreenPageLimit(tabsAdapter.getCount() - 1);
        // The adapter moves the pager when a tab is chosen; a swipe moves the tab here.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position is also the index of the strip's button, because both were appended
                // in the same addTab call.
                tabHost.setCurrentTab(position);
                ((RadioButton) tabStrip.getChildAt(position)).setChecked(true);
            }
        });
    }

    private void addTab(String tag, int label, Class<?> fragment) {
        // No arguments (null) are passed to the fragment of this tab.
        tabsAdapter.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)), fragment, null);
        // The strip above the pages shows the labels (the TabWidget stays hidden); a tap shows that tab.
        final int index = tabStrip.getChildCount();
        // Inflated with attachToRoot false so it can be set up first and added explicitly with
        // addView below.
        RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.item_news_tab, tabStrip, false);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(index);
            }
        });
        tabStrip.addView(button);
        // Only the first button is checked here, matching the tab shown first.
        if (index == 0) {
            tabStrip.check(button.getId());
        }
    }
}
