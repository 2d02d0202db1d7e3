/*
 * Shows one forum's topics in a pull-to-refresh list and lets the user star the forum or post a
 * new topic in it. The forum comes from the required "forum" extra; the title, the favourite check
 * and every later intent all read it. Pull-down and scroll-load both run TopicListTask with the
 * newest-first order. They first set isRefresh and hasMore, which stay in fields that the task can
 * read. Favourite state is kept in ForumDao under the user's uid or "-1", and the star's tag
 * mirrors it.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.TopicListAdapter2;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.bean.Topic;
import com.calsabex.food.cache.ForumDao;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.util.AppPrefs;

import java.util.ArrayList;

/**
 * One forum's topics (extra "forum"), 30 a page, newest first, with a star that adds the forum to
 * the favourites and a button to post a new topic in it.
 */
public class ForumTopicActivity extends BaseActivity {
    /** Sort order sent as "order": newest first. */
    static final String ORDER_NEWEST = "0";

    NewForumItem forum;
    ForumDao forumStore;
    ImageView favoriteView;
    /**
     * Starts true, so the first load counts as a refresh. hasMore is reset to true only by a
     * pull-down here; a scroll-load leaves it as it was.
     */
    boolean isRefresh = true;
    boolean hasMore = true;
    ArrayList<Topic> topics = new ArrayList<Topic>();
    TopicListAdapter2 adapter;
    ListView listView;
    PullToRefreshListView pullView;
    long lastUpdateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_topic);
        // Must be present: the very next lines call forum.getName() and, through isFavorite,
        // forum.getFid().
        forum = (NewForumItem) getIntent().getSerializableExtra("forum");
        forumStore = ForumDao.getInstance(this);

        ((TextView) findViewById(R.id.forum_topic_title)).setText(forum.getName());
        favoriteView = (ImageView) findViewById(R.id.forum_topic_favorite);
        // The star reflects the stored favourites before any tap.
        showFavorite(isFavorite());
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFavorite();
            }
        });
        findViewById(R.id.forum_topic_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForumTopicActivity.this, SendTopicActivity.class);
                intent.putExtra("forum", forum);
                startActivity(intent);
            }
        });

        pullView = (PullToRefreshListView) findViewById(R.id.forum_topic_list);
        // Pull-up loading is off and scroll loading is on, so more topics are requested when the
        // list is scrolled rather than by a pull gesture.
        pullView.setPullLoadEnabled(false);
        pullView.setScrollLoadEnabled(true);
        listView = pullView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openTopic(topics.get(position));
            }
        });
        pullView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                hasMore = true;
                new TopicListTask(ForumTopicActivity.this).execute(ORDER_NEWEST);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                new TopicListTask(ForumTopicActivity.this).execute(ORDER_NEWEST);
            }
        });
        // The first load starts automatically only when checkNetwork passes; otherwise the list
        // stays empty until the user pulls down.
        if (checkNetwork()) {
            pullView.doPullRefreshing(true, 500);
        }
    }

    /** The uid the favourites are kept under: the user's, or "-1" for a guest. */
    String favoriteUid() {
        String uid = AppPrefs.getUid(this);
        return TextUtils.isEmpty(uid) ? "-1" : uid;
    }

    /**
     * Compares by fid, so a different NewForumItem object for the same forum still counts as a
     * favourite. An empty stored list gives false.
     */
    boolean isFavorite() {
        for (NewForumItem f : forumStore.getUserForums(favoriteUid())) {
            if (f.getFid().equals(forum.getFid())) {
                return true;
            }
        }
        return false;
    }

    void showFavorite(boolean favorite) {
        favoriteView.setImageResource(favorite ? R.drawable.drawable_018d : R.drawable.drawable_018e);
        // The tag (1 or 0) stores the state on the view, so addFavorite can check it without
        // querying ForumDao again.
        favoriteView.setTag(Integer.valueOf(favorite ? 1 : 0));
    }

    /** Adds the forum to the favourites: through the server when logged in, else locally. */
    void addFavorite() {
        // The check is false when the tag is null or 0, so only an already-starred forum returns
        // early. This method never removes a favourite.
        if (Integer.valueOf(1).equals(favoriteView.getTag())) {
            return;
        }
        if (TextUtils.isEmpty(AppPrefs.getUid(this))) {
            // Only a return value of 1 turns the star on. Any other result leaves it off, and the
            // user can tap again.
            if (1 == forumStore.addUserForum("-1", forum)) {
                showFavorite(true);
            }
        } else if (checkNetwork()) {
            // A logged-in user goes through AddForumTask; nothing here updates the star for that
            // path. Without a network, the tap does nothing.
            new AddForumTask(this).execute();
        }
    }

    void openTopic(Topic topic) {
        // The current topic id is set globally before the detail screen starts. The intent carries
        // both the ids and the whole Topic and forum objects.
        AppGl.getInstance().setCurrentTopicId(topic.getTid());
        Intent intent = new Intent(this, TopicDetailActivity.class);
        intent.putExtra("fid", forum.getFid());
        intent.putExtra("tid", topic.getTid());
        intent.putExtra("topic", topic);
        intent.putExtra("image", topic.getImageurl());
        intent.putExtra("forum", forum);
        startActivity(intent);
    }
}
