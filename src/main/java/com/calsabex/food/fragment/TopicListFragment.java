/*
 * Shows forum topics in a pull-to-refresh list with three tabs, each naming the API method that
 * TopicListTask queries. A tab change or a pull stores the chosen method in apiName and starts a
 * TopicListTask on this fragment, which reads refreshing and writes topics, adapter and
 * lastUpdateTime back. The header row appears only on the hot tab, tracked by hotMode. Tapping a
 * topic records its id in AppGl and opens TopicDetailActivity. Showing the fragment again may
 * start a refresh, and resuming repaints the background for the current day or night theme.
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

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
import com.calsabex.food.pullrefreshview.ScrollListener;
import com.calsabex.food.util.Analytics;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.ResourceUtils;
import com.calsabex.food.util.TimeFormatter;

import java.util.ArrayList;

public class TopicListFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, ScrollListener {

    private RadioGroup tabGroup;
    private RelativeLayout rootLayout;

    PullToRefreshListView pullListView;

    View headerView;

    ListView listView;

    Activity activity;
    TopicListAdapter2 adapter;

    ArrayList<Topic> topics = new ArrayList<Topic>();

    /**
     * When true, TopicListTask asks for page 1; when false it sends no page parameter.
     */
    boolean refreshing = true;
    /**
     * Written by TopicListTask after each load and read here to decide on an automatic refresh.
     */
    long lastUpdateTime;

    private final int pageSize = 50;

    public TopicListFragment() {
    }

    String apiName = "yorkbbs.topic.hot.topics"; // 当前页面对应的 api 名称
    /**
     * Kept in step with apiName by onCheckedChanged; decides whether a refresh puts the header
     * back.
     */
    boolean hotMode = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public static TopicListFragment newInstance() {
        return new TopicListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_listmode, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initListeners();
    }

    private void initViews(View view) {
        rootLayout = (RelativeLayout)view.findViewById(R.id.content);
        tabGroup = (RadioGroup) view.findViewById(R.id.topic_tabs);
        // activity is set in onAttach, which runs before onViewCreated, so it is usable here.
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_list_headerview, null);

        pullListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        pullListView.setPullRefreshEnabled(true);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setListViewScrollStateCallBack(this);

        listView = pullListView.getRefreshableView();
        // Added before any adapter is set, which older Android versions require.
        listView.addHeaderView(headerView);
    }

    private void initListeners() {
        if(isNetworkAvailable()) {
            // The first load runs only when a network is available.
            pullListView.doPullRefreshing(true, 500);
        }

        pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = true; // 标记是否为刷新操作
                if(isNetworkAvailable()) {
                    new TopicListTask(TopicListFragment.this).execute(apiName);

                    // The header is inflated anew on each refresh but re-added only on the hot
                    // tab.
                    listView.removeHeaderView(headerView);
                    headerView = LayoutInflater.from(activity).inflate(R.layout.layout_list_headerview, null);
                    if(hotMode) {
                        listView.addHeaderView(headerView);
                    }
                    listView.invalidate();
                } else {
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more reissues the same method without a page parameter, and TopicListTask
                // then replaces the list rather than appending to it.
                refreshing = false;
                if(isNetworkAvailable()) {
                    new TopicListTask(TopicListFragment.this).execute(apiName);
                } else {
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Topic topic = (Topic) parent.getItemAtPosition(position);
                // The hot tab's header row has no topic.
                if (topic == null) {
                    return;
                }
                // The current topic id is stored globally before the detail screen opens.
                AppGl.getInstance().setCurrentTopicId(topic.getTid());

                Intent intent = new Intent(activity, TopicDetailActivity.class);
                intent.putExtra("fid", topic.getFid());
                intent.putExtra("tid", topic.getTid());
                intent.putExtra("topic", topic);
                intent.putExtra("image", topic.getImageurl());
                // Always the default forum from a new NewForumItem, whatever the topic's fid.
                intent.putExtra("forum", new NewForumItem().getDefaultForum());
                startActivity(intent);
            }
        });

        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // refreshing is left as the last pull set it, so a tab change asks for page 1 only if that
        // pull was a pull-down.
        switch (id) {
            case R.id.tab_topic_hot: // 当前热帖
                Analytics.trackEvent("论坛热帖");
                // Re-adds the header only when none is present, so switching back to hot never
                // adds it twice.
                if(listView.getHeaderViewsCount() == 0) {
                    listView.addHeaderView(headerView);
                }
                hotMode = true;
                apiName = "yorkbbs.topic.hot.topics";
                if(isNetworkAvailable()) {
                    new TopicListTask(TopicListFragment.this).execute(apiName);
                }

                break;

            case R.id.tab_topic_new: // 最新帖子
                Analytics.trackEvent("论坛新帖");
                if(listView.getHeaderViewsCount() > 0) {
                    listView.removeHeaderView(headerView);
                }

                apiName = "yorkbbs.topic.new.topics";
                hotMode = false;
                if(isNetworkAvailable()) {
                    new TopicListTask(TopicListFragment.this).execute(apiName);
                }
                break;

            case R.id.tab_topic_rom:
                // Same steps as the new tab, without an analytics event.
                if(listView.getHeaderViewsCount() > 0) {
                    listView.removeHeaderView(headerView);
                }

                hotMode = false;
                apiName = "yorkbbs.topic.rom.topics";
                if(isNetworkAvailable()) {
                    new TopicListTask(TopicListFragment.this).execute(apiName);
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // Reads only the first character of formatRelative's text as a number and refreshes
            // when it exceeds 5. Text starting with 7 triggers a refresh and text starting with 1
            // does not, whatever follows. A non-digit first character makes parseInt throw. Unlike
            // the news list, there is no lastUpdateTime > 0 guard.
            if(TimeFormatter.formatRelative(lastUpdateTime).length() > 2 && Integer.parseInt(TimeFormatter.formatRelative(lastUpdateTime).substring(0, 1)) > 5) {
                pullListView.doPullRefreshing(true, 500);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Repainted on every resume so a theme change made elsewhere shows on return; true selects
        // the night color.
        if(AppPrefs.getTheme(activity)) {
            rootLayout.setBackgroundColor(ResourceUtils.getColor(R.color.night_main_bg));
        } else {
            rootLayout.setBackgroundColor(ResourceUtils.getColor(R.color.day_main_bg));
        }
    }

    @Override
    public void onScroll(int currentY) {

    }
}
