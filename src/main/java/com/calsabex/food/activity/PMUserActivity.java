/*
 * Lets the user pick message recipients from a server-supplied list and hands their names back to
 * the caller. users and selectedFlags are parallel lists, with one flag per row at the same index.
 * The confirm handler walks the flags to collect the names of ticked users, so whatever fills
 * users must keep selectedFlags the same length. Data arrives only through pull-down refresh;
 * there is no paging.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.PMUserAdapter;
import com.calsabex.food.bean.PMUser;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * The users a message can go to (PmUserLoadTask); tapping a row ticks it, the confirm button returns
 * the ticked names (extra "users").
 */
public class PMUserActivity extends BaseActivity {

	private static final String METHOD = "yorkbbs.users.pm.users";

	PullToRefreshListView refreshView;
	ListView listView;
	PMUserAdapter adapter;
	ArrayList<PMUser> users = new ArrayList<PMUser>();
	/**
	 * Tick state per row, indexed like users; the row click handler and the confirm button both
	 * read it by position.
	 */
	ArrayList<Boolean> selectedFlags = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm_user_layout);
		findViewById(R.id.pm_user_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.pm_user_ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> names = new ArrayList<String>();
				// Names come out in list order; with nothing ticked, an empty list is still
				// returned with RESULT_OK.
				for (int i = 0; i < selectedFlags.size(); i++) {
					if (selectedFlags.get(i)) {
						names.add(users.get(i).getUname());
					}
				}
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("users", names));
				finish();
			}
		});
		refreshView = (PullToRefreshListView) findViewById(R.id.pm_user_list);
		refreshView.setPullRefreshEnabled(true);
		refreshView.setPullLoadEnabled(false);
		// No scroll loading: the whole user list comes from one load, which is why
		// onPullUpToRefresh is empty.
		refreshView.setScrollLoadEnabled(false);
		listView = refreshView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The flag and the tapped row's checkbox are toggled together, so the tick shows
				// at once without redrawing the list.
				boolean selected = !selectedFlags.get(position);
				selectedFlags.set(position, selected);
				((CheckBox) view.findViewById(R.id.cb_user)).setChecked(selected);
			}
		});
		refreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				new PmUserLoadTask(PMUserActivity.this).execute(METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
			}
		});
		// The first load goes through the pull-down listener like any later refresh.
		refreshView.doPullRefreshing(true, 500);
	}
}
