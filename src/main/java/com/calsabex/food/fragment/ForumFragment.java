/*
 * Shows one forum's topics in a pull-to-refresh list that fetches more pages as it is scrolled to
 * the end. Loading is done by ForumTopicsTask. Each task is given this fragment and started with
 * newest-first order. The refreshing and hasMore flags are set just before each start, to mark
 * whether the load came from a pull-down or from loading more. The forum id comes from the "fid"
 * argument that newInstance writes. A tapped row opens TopicDetailActivity for that topic.
 */
package com.calsabex.food.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseFragment;
import com.calsabex.food.R;
import com.calsabex.food.activity.TopicDetailActivity;
import com.calsabex.food.adapter.TopicListAdapter2;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.bean.Topic;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * A favourite forum's page of the forum home: its topics, 30 a page, newest first.
 */
public class ForumFragment extends BaseFragment {
    /** Sort order sent as "order": newest first. */
    static final String ORDER_NEWEST = "0";

    Activity activity;
    TopicListAdapter2 adapter;
    String forumId;
    /**
     * Reset to true on every pull-down, so a refresh can page again after the end of the list was
     * reached.
     */
    boolean hasMore = true;
    long lastUpdateTime;
    ListView listView;
    PullToRefreshListView pullListView;
    boolean refreshing = true;
    ArrayList<Topic> topics = new ArrayList<Topic>();

    /**
     * Use this rather than the constructor: onCreate reads "fid" from the arguments, and
     * getArguments() would be null without them.
     */
    public static ForumFragment newInstance(String fid) {
        ForumFragment fragment = new ForumFragment();
        Bundle args = new Bundle();
        args.putString("fid", fid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forumId = getArguments().getString("fid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forum, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.forum_list_view);
        // Pull-up loading is off and scroll loading is on, so more pages come from reaching the
        // end of the list rather than from a pull gesture.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        listView = pullListView.getRefreshableView();
        pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = true;
                hasMore = true;
                new ForumTopicsTask(ForumFragment.this).execute(ORDER_NEWEST);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // hasMore is left as the last load set it.
                refreshing = false;
                new ForumTopicsTask(ForumFragment.this).execute(ORDER_NEWEST);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into topics, so the rows and topics must
                // stay in the same order.
                Topic topic = topics.get(position);
                AppGl.getInstance().setCurrentTopicId(topic.getTid());
                Intent intent = new Intent(activity, TopicDetailActivity.class);
                intent.putExtra("fid", forumId);
                intent.putExtra("tid", topic.getTid());
                intent.putExtra("topic", topic);
                intent.putExtra("image", topic.getImageurl());
                intent.putExtra("forum", new NewForumItem().getDefaultForum());
                startActivity(intent);
            }
        });
        // With no network connection the first load is skipped, and the list stays empty until the
        // user pulls down.
        if (isNetworkAvailable()) {
            pullListView.doPullRefreshing(true, 500);
        }
    }
}
