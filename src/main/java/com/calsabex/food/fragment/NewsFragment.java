/*
 * Shows the general news list with pull-to-refresh, 30 rows per page fetched by NewsLoadTask, and
 * opens NewsDetailActivity when a row is tapped. The fragment owns the shared state: refreshing
 * picks page 1 or the next page, hasMore ends paging after the last page, newsList is the
 * adapter's data, and lastUpdateTime records when the last load finished. Pulling down resets the
 * flags and reloads, and scrolling to the end appends the next page. When the page becomes visible
 * again long after the last load, it refreshes itself.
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
import com.calsabex.food.adapter.NewsListAdapter;
import com.calsabex.food.bean.NewsChild;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.pullrefreshview.ScrollListener;
import com.calsabex.food.util.TimeFormatter;

import java.util.ArrayList;

public class NewsFragment extends BaseFragment implements ScrollListener {
    /**
     * Saved in onAttach, then used by the task to create the adapter and by the click handler as
     * the intent's context.
     */
    Activity activity;
    PullToRefreshListView refreshListView;
    ListView listView;
    NewsListAdapter adapter;
    /**
     * Milliseconds of the last finished load. It is 0 before the first one, and setUserVisibleHint
     * then skips its refresh.
     */
    long lastUpdateTime;
    /**
     * The adapter holds this same list, so only updateView changes it, on the UI thread.
     */
    ArrayList<NewsChild> newsList = new ArrayList<>();
    /**
     * True at start so that the first request asks for page 1.
     */
    boolean refreshing = true;
    boolean hasMore = true;

    public NewsFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is given, so the root's XML layout params are dropped.
        return inflater.inflate(R.layout.fragment_news, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initData needs the views that initViews finds.
        initViews(view);
        initData();
    }

    private void initViews(View view) {
        //找到PullToRefreshListView 和其内部的 ListView， 并设置各种属性和监听器
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        refreshListView.setPullRefreshEnabled(true);//设置可以下拉刷新
        refreshListView.setPullLoadEnabled(false);//设置不可以上拉加载
        refreshListView.setScrollLoadEnabled(true);//设置还可以滑动加载
        // This fragment receives scroll callbacks, and its onScroll is empty.
        refreshListView.setListViewScrollStateCallBack(this);
        listView = refreshListView.getRefreshableView();
    }

    private void initData() {
        // 初始化调用刷新按钮 , 手动调用刷新按钮
        if (isNetworkAvailable()) {
            // If the network is down at startup, no request is made until the user pulls.
            refreshListView.doPullRefreshing(true, 500);
        }
        // 刷新数据 , 上拉 加载更多 , 下拉 刷新数据
        refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down resets to page 1 and allows paging again.
                refreshing = true;
                hasMore = true;
                if (isNetworkAvailable()) {
                    new NewsLoadTask(NewsFragment.this).execute();
                } else {
                    // Without network, both indicators are closed so neither keeps showing
                    // progress.
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // hasMore is not reset here, so once the last page is in, scroll loads add
                // nothing.
                refreshing = false;
                if (isNetworkAvailable()) {
                    new NewsLoadTask(NewsFragment.this).execute();
                } else {
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                }
            }
        });
        // 点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the parent so header rows are accounted for; its content
                // id and photo become the detail screen's extras.
                final NewsChild item = (NewsChild) parent.getItemAtPosition(position);
                Intent intent = new Intent(activity, NewsDetailActivity.class);
                intent.putExtra("id", item.getContentid());
                intent.putExtra("image", item.getPhoto());
                startActivity(intent);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // An automatic refresh needs a finished earlier load, a relative label longer than two
            // characters, and formatSecondsAgo parsing as an integer greater than 300.
            if ((lastUpdateTime > 0 && TimeFormatter.formatRelative(lastUpdateTime).length() > 2 && Integer.parseInt(TimeFormatter.formatSecondsAgo(lastUpdateTime)) > 300)) {
                refreshListView.doPullRefreshing(true, 500);
            }
        }
    }

    // 滚动的时候
    @Override
    public void onScroll(int top) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until the first load completes; after that the rows are redrawn on each resume.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
