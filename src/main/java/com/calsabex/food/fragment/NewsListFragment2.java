/*
 * Shows a news list in a pull-to-refresh list view with a header row, loading data through
 * NewsListTask2. Pulling down sets refreshing and hasMore to true before a task starts, and
 * loading more sets refreshing to false. The fragment passes itself to each task, and its
 * package-visible fields (list, adapter, flags, views) sit alongside for that use. Tapping a row
 * opens NewsDetailActivity with that item's content id and photo. Becoming visible again after
 * more than five minutes triggers a new refresh.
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

import com.calsabex.food.BaseFragment;
import com.calsabex.food.R;
import com.calsabex.food.activity.NewsDetailActivity;
import com.calsabex.food.adapter.NewsListAdapter2;
import com.calsabex.food.bean.NewsChild;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.pullrefreshview.ScrollListener;
import com.calsabex.food.util.Analytics;
import com.calsabex.food.util.TimeFormatter;

import java.util.ArrayList;

public class NewsListFragment2 extends BaseFragment implements ScrollListener {

    PullToRefreshListView pullListView;

    View headerView;

    ListView listView;

    Activity activity;
    NewsListAdapter2 adapter;

    ArrayList<NewsChild> newsList = new ArrayList<NewsChild>();

    /**
     * True means the next load replaces the list and false means it appends; the refresh listener
     * sets it before each task starts.
     */
    boolean refreshing = true;
    /**
     * Zero means never loaded, which setUserVisibleHint treats as no reason to auto-refresh.
     */
    long lastUpdateTime;
    boolean hasMore = true;

    public NewsListFragment2() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root drops the layout_* attributes of the layout's root view.
        return inflater.inflate(R.layout.layout_news_list_fragment2_0081, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("综合新闻");
    }

    private void initViews(View view) {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_universal, null);

        pullListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        pullListView.setPullRefreshEnabled(true);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setListViewScrollStateCallBack(this);

        listView = pullListView.getRefreshableView();
        // The header is added before any adapter is set, which older Android versions require.
        listView.addHeaderView(headerView);
    }

    private void initListeners() {
        // Without a network the list stays empty until the user pulls down.
        if(isNetworkAvailable()) {
            pullListView.doPullRefreshing(true, 500);
        }

        pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = true; // 标记是否为刷新操作
                // A refresh restarts from the top, so any earlier end-of-list state is cleared.
                hasMore = true;
                if(isNetworkAvailable()) {
                    new NewsListTask2(NewsListFragment2.this).execute();

                    // Each refresh replaces the header with a freshly inflated copy.
                    listView.removeHeaderView(headerView);
                    headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_universal, null);

                    listView.addHeaderView(headerView);
                    listView.invalidate();
                } else {
                    // With no network both indicators are ended so the spinner does not keep
                    // running.
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = false;
                if(isNetworkAvailable()) {
                    new NewsListTask2(NewsListFragment2.this).execute();
                } else {
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A header row added with addHeaderView(View) carries null data, so the null check
                // ignores taps on it.
                NewsChild newsChild = (NewsChild) parent.getItemAtPosition(position);
                if (newsChild != null) {
                    Intent intent = new Intent(activity, NewsDetailActivity.class);
                    intent.putExtra("id", newsChild.getContentid());
                    intent.putExtra("image", newsChild.getPhoto());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            Analytics.trackEvent("综合新闻");
            // This runs only after a first load and when formatRelative's text is longer than two
            // characters; formatSecondsAgo must then yield a plain integer, else parseInt throws.
            // More than 300 seconds, for example 400, starts a refresh.
            if(lastUpdateTime > 0 && TimeFormatter.formatRelative(lastUpdateTime).length() > 2) {
                if(Integer.parseInt(TimeFormatter.formatSecondsAgo(lastUpdateTime)) > 5 * 60) {
                    pullListView.doPullRefreshing(true, 500);
                }
            }
        }
    }

    @Override
    public void onScroll(int currentY) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return without reloading.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
}
