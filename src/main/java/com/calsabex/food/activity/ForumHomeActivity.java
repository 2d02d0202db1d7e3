/*
 * Shows forums as swipeable pages in a ViewPager: page 0 is always the default forum, followed by
 * each forum saved for the current user. onCreate wires the two header buttons, registers a single
 * receiver for both broadcast actions, builds the pages, then starts ForumCacheTask. Each matching
 * broadcast calls showPages again, which rebuilds the forum list and installs a fresh adapter. The
 * receiver stays registered from onCreate until onDestroy, so pages are rebuilt even while the
 * screen is in the background.
 */
package com.calsabex.food.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.calsabex.food.BaseFragmentActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.ForumPagerAdapter2;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.cache.ForumDao;
import com.calsabex.food.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum home: page 0 the hot, new and recommended topics (with the picture banner on the hot
 * tab), then one page per favourite forum. It reloads its pages when the user's forums change
 * (login, logout, the forum list) and when a topic has been posted.
 */
public class ForumHomeActivity extends BaseFragmentActivity {
    /**
     * Both actions reach the same receiver, which never inspects the action; either one simply
     * triggers a full rebuild.
     */
    static final String ACTION_USER_FORUM = "com.calsabex.yorkbbs.user.getforum";
    static final String ACTION_TOPIC_REFRESH = "com.calsabex.yorkbbs.topic.refresh";

    ViewPager viewPager;
    ForumPagerAdapter2 pagerAdapter;
    List<NewForumItem> forums;
    ForumDao forumDao;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_home);
        forumDao = ForumDao.getInstance(this);
        viewPager = (ViewPager) findViewById(R.id.forum_home_pager);
        findViewById(R.id.forum_home_forums).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ForumHomeActivity.this, ForumActivity.class));
            }
        });
        findViewById(R.id.forum_home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ForumHomeActivity.this, TopicSearchActivity.class));
            }
        });
        IntentFilter filter = new IntentFilter(ACTION_USER_FORUM);
        filter.addAction(ACTION_TOPIC_REFRESH);
        registerReceiver(receiver, filter);
        showPages();
        new ForumCacheTask(this).execute();
    }

    /** Builds the pages from the default forum and the favourites (a guest's under uid "-1"). */
    void showPages() {
        String uid = AppPrefs.getUid(this);
        // A new list on every call, so a rebuild never carries entries over from the previous user
        // or state.
        forums = new ArrayList<NewForumItem>();
        NewForumItem defaultForum = new NewForumItem().getDefaultForum();
        forums.add(defaultForum);
        // A guest (empty uid) reads the favourites stored under "-1", the same key
        // ForumTopicActivity writes to. A favourite whose fid equals the default forum's is
        // skipped, so that forum appears only once, on page 0.
        for (NewForumItem forum : forumDao.getUserForums(TextUtils.isEmpty(uid) ? "-1" : uid)) {
            if (!defaultForum.getFid().equals(forum.getFid())) {
                forums.add(forum);
            }
        }
        // A new adapter on each rebuild rather than a change to the old one, so the pager is
        // handed the new list in full.
        pagerAdapter = new ForumPagerAdapter2(getSupportFragmentManager(), forums);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate; broadcasts stop reaching this activity once
        // it is gone.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
