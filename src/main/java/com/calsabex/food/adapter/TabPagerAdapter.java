/*
 * Links a TabHost to a ViewPager. Each tab added through addTab gets a TabInfo record, and the
 * pager creates fragments from those records on demand. Tab selections drive the pager's current
 * page, and each fragment made by getItem is remembered by position for later lookup.
 */
package com.calsabex.food.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TabPagerAdapter extends FragmentPagerAdapter implements
        TabHost.OnTabChangeListener {
    /**
     * context
     */
    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    private final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo>();

    // Fragment cache collection
    private Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

    public TabPagerAdapter(FragmentActivity activity, TabHost tabHost,
            ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.tabHost = tabHost;
        this.viewPager = pager;

        // Both links are set up in the constructor, so the adapter is wired to the tab host and
        // the pager before any tab exists.
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
    }

    public void addTab(TabHost.TabSpec spec, Class<?> clss, Bundle args) {
        spec.setContent(new EmptyTabContentFactory(context));
        String tag = spec.getTag();

        TabInfo info = new TabInfo(tag, clss, args);
        tabInfos.add(info);
        tabHost.addTab(spec);
        // tabInfos grows before tabHost.addTab runs, so tab indexes and list indexes stay equal.
        // notifyDataSetChanged then lets the pager see the new count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabInfos.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabInfos.get(position);

        // Fragment.instantiate builds the class by name with the stored bundle as its arguments.
        // The pager calls getItem only for positions it has no fragment for yet.
        Fragment fragment = Fragment.instantiate(context,
                info.fragmentClass.getName(), info.arguments);
        // Store the fragment in the cache
        fragmentCache.put(position, fragment);
        return fragment;
    }

    public Fragment getCachedFragment(int position) {
        // Returns null for a position whose fragment was not made by getItem, for example before
        // that page is first created.
        return fragmentCache.get(position);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab index and page index match, so selecting tab 2 shows page 2.
        viewPager.setCurrentItem(tabHost.getCurrentTab());
    }

}
