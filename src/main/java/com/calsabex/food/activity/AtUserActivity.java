/*
 * Lets the user pick several users to mention. Without a session it goes to LoginActivity and
 * closes. Otherwise the list is filled only by LoadAtUsersTask, which starts from the pull-down
 * refresh. onCreate triggers that refresh itself when the network is up. Taps toggle entries in
 * checkedList by row position, and OK turns the ticked positions back into names from atUsers.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.AtUserListAdapter;
import com.calsabex.food.bean.AtUserList;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.util.AppPrefs;

import java.util.ArrayList;

/**
 * Picks users to mention (@) in a topic or a reply: the users the logged-in user can mention,
 * ticked by a tap; OK returns their names as the String ArrayList extra "users".
 */
public class AtUserActivity extends BaseActivity {
    /** The server method LoadAtUsersTask is run with. */
    static final String API_AT_USERS = "yorkbbs.users.atusers";

    AtUserListAdapter atUserAdapter;
    /**
     * checkedList runs parallel to atUsers: entry i says whether row i is ticked. It must hold one
     * entry per atUsers row, because the tap and OK handlers index both lists by the same
     * position.
     */
    ArrayList<AtUserList> atUsers = new ArrayList<AtUserList>();
    ArrayList<Boolean> checkedList = new ArrayList<Boolean>();
    ListView listView;
    PullToRefreshListView pullRefreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session nothing below is set up. The activity closes without calling
        // setResult, so the caller gets RESULT_CANCELED.
        if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_at_user);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.at_user_list);
        // Pull-up and scroll loading are off, so the whole list comes from one pull-down load.
        pullRefreshListView.setPullLoadEnabled(false);
        pullRefreshListView.setScrollLoadEnabled(false);
        listView = pullRefreshListView.getRefreshableView();
        pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new LoadAtUsersTask(AtUserActivity.this).execute(API_AT_USERS);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the stored state and sets the row's checkbox by hand, so the view matches
                // without a redraw.
                boolean checked = !checkedList.get(position);
                checkedList.set(position, checked);
                ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(checked);
            }
        });
        findViewById(R.id.at_user_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> names = new ArrayList<String>();
                // For example, checkedList [true, false, true] returns the names of rows 0 and 2,
                // in list order.
                for (int i = 0; i < checkedList.size(); i++) {
                    if (checkedList.get(i)) {
                        names.add(atUsers.get(i).getUname());
                    }
                }
                // With nothing ticked the result is still RESULT_OK, with an empty list.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("users", names));
                finish();
            }
        });
        if (checkNetwork()) {
            // Starts the first load by running the pull-down refresh from code, which starts
            // LoadAtUsersTask.
            pullRefreshListView.doPullRefreshing(true, 500);
        }
    }
}
