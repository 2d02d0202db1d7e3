/*
 * Searches forum topics by keyword and shows the matches in a pull-to-refresh list. Two triggers
 * start a fresh search: the search button and pull-down, both through search(). A pull-up starts a
 * further load, and isRefresh tells a fresh search (true) from that load (false). A tapped row
 * stores its topic id app-wide and opens TopicDetailActivity with the topic and a default forum.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.TopicListAdapter;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.bean.Topic;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.widget.CustomToast;

import java.util.ArrayList;

/**
 * Searches the forum's topics by a keyword in their titles; the keyword is marked in each title.
 */
public class TopicSearchActivity extends BaseActivity {
    /** The server method TopicSearchTask is run with. */
    static final String API_SEARCH = "yorkbbs.topic.search";

    /**
     * Set to true by search() and to false by the pull-up handler, just before each
     * TopicSearchTask starts.
     */
    boolean isRefresh = true;
    EditText keywordEdit;
    ListView listView;
    PullToRefreshListView pullRefreshView;
    TopicListAdapter topicAdapter;
    /**
     * Row positions index this list directly when a row is tapped, so it must stay in step with
     * the adapter's rows.
     */
    ArrayList<Topic> topicList = new ArrayList<Topic>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);
        keywordEdit = (EditText) findViewById(R.id.topic_search_keyword);
        pullRefreshView = (PullToRefreshListView) findViewById(R.id.topic_search_list);
        // Pull-up and scroll loading are both switched off here, so the search button and
        // pull-down are the triggers this screen sets up.
        pullRefreshView.setPullLoadEnabled(false);
        pullRefreshView.setScrollLoadEnabled(false);
        listView = pullRefreshView.getRefreshableView();
        pullRefreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                search();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // This path goes straight to the task, without the keyword and network checks that
                // search() makes.
                isRefresh = false;
                new TopicSearchTask(TopicSearchActivity.this).execute(API_SEARCH);
            }
        });
        findViewById(R.id.topic_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as an index into topicList with no bounds check.
                openTopic(topicList.get(position));
            }
        });
    }

    void search() {
        // A keyword of only spaces counts as empty after trim(). The toast asks for a keyword, and
        // the pull spinner is closed by hand, because no task will close it.
        if (TextUtils.isEmpty(keywordEdit.getText().toString().trim())) {
            CustomToast.showMessage(this, "请输入关键字");
            pullRefreshView.onPullDownRefreshComplete();
            return;
        }
        // If checkNetwork returns false, no task is started and isRefresh keeps its last value.
        if (checkNetwork()) {
            isRefresh = true;
            new TopicSearchTask(this).execute(API_SEARCH);
        }
    }

    void openTopic(Topic topic) {
        // The tapped topic's id is recorded app-wide before the detail screen opens.
        AppGl.getInstance().setCurrentTopicId(topic.getTid());
        Intent intent = new Intent(this, TopicDetailActivity.class);
        intent.putExtra("fid", topic.getFid());
        intent.putExtra("tid", topic.getTid());
        intent.putExtra("topic", topic);
        intent.putExtra("image", topic.getImageurl());
        // The forum extra is a default forum from a fresh NewForumItem, not one taken from the
        // topic.
        intent.putExtra("forum", new NewForumItem().getDefaultForum());
        startActivity(intent);
    }
}
