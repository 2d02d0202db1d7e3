/*
 * Lists the user's private-message conversations in a pull-to-refresh list and keeps an app-wide
 * unread indicator in step with them. Each load starts a PMListTask right after the refresh
 * listener has set page and refreshing. The adapter's data-set observer then broadcasts the unread
 * state whenever the data changes. Tapping a row opens PMDetailActivity, and a successful write
 * result starts a new page-1 load through the same pull-down path.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.PMListAdapter;
import com.calsabex.food.bean.PMList;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 私信: the user's conversations, 20 a page (PMListTask), with pull-down refresh. Opening an unread
 * conversation resets it (ResetPmTask) and the list reloads; each load tells MainActivity whether
 * unread messages remain ("new.hasmessage" shows its badge, "new.message" hides it). The write
 * button opens SendPMActivity; the list reloads after a message was sent.
 */
public class PMListActivity extends BaseActivity {

	private static final String METHOD = "yorkbbs.users.pm.list";
	/**
	 * Request code for SendPMActivity, matched in onActivityResult to reload after a send.
	 */
	private static final int WRITE = 1;

	PullToRefreshListView pullToRefreshView;
	ListView listView;
	PMListAdapter adapter;
	/**
	 * The conversations hasUnread scans; it starts empty, and the adapter is built over it.
	 */
	ArrayList<PMList> pmList = new ArrayList<PMList>();
	/**
	 * true for a pull-down reload from page 1, false for a scroll load of the next page; always
	 * set together with page in the refresh listener.
	 */
	boolean refreshing = true;
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm_list_layout);
		findViewById(R.id.pm_list_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.pm_list_write_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(PMListActivity.this, SendPMActivity.class), WRITE);
			}
		});
		pullToRefreshView = (PullToRefreshListView) findViewById(R.id.pm_list);
		pullToRefreshView.setPullRefreshEnabled(true);
		pullToRefreshView.setPullLoadEnabled(false);
		// Pull-up loading is off but scroll loading is on, so the next page is requested through
		// onPullUpToRefresh when the list reaches its end.
		pullToRefreshView.setScrollLoadEnabled(true);
		listView = pullToRefreshView.getRefreshableView();
		adapter = new PMListAdapter(this, pmList);
		// Runs on every data-set change, so each load re-checks the whole list: if two
		// conversations have unread counts "0" and "3", hasmessage is sent; once the second reads
		// "0" after a reload, message is sent.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				sendBroadcast(new Intent(hasUnread() ? "com.calsabex.yorkbbs.new.hasmessage"
						: "com.calsabex.yorkbbs.new.message"));
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PMList pm = (PMList) parent.getItemAtPosition(position);
				// Only a positive unread count triggers the reset; the detail screen opens either
				// way, with the sender passed as the username the reply goes to.
				if (isUnread(pm)) {
					new ResetPmTask(PMListActivity.this).execute(pm.getPmid());
				}
				Intent intent = new Intent(PMListActivity.this, PMDetailActivity.class);
				intent.putExtra("pmid", pm.getPmid());
				intent.putExtra("username", pm.getMsgfrom());
				startActivity(intent);
			}
		});
		pullToRefreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				refreshing = true;
				// A pull-down always restarts at page 1, whatever page scrolling had reached.
				page = 1;
				new PMListTask(PMListActivity.this).execute(METHOD);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				refreshing = false;
				// Incremented before the task starts, so the first scroll load after a refresh
				// asks for page 2.
				page++;
				new PMListTask(PMListActivity.this).execute(METHOD);
			}
		});
		// The first load also goes through the pull-down listener, so page and refreshing are set
		// there rather than here.
		pullToRefreshView.doPullRefreshing(true, 500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A message sent from here shows at the top of its conversation.
		if (requestCode == WRITE && resultCode == RESULT_OK) {
			pullToRefreshView.doPullRefreshing(true, 500);
		}
	}

	private static boolean isUnread(PMList pm) {
		// A null or empty count counts as no unread; a non-numeric count makes parseInt throw
		// NumberFormatException.
		return !TextUtils.isEmpty(pm.getPmunreadnum()) && Integer.parseInt(pm.getPmunreadnum()) > 0;
	}

	private boolean hasUnread() {
		// Returns true at the first unread conversation; an empty list gives false.
		for (PMList pm : pmList) {
			if (isUnread(pm)) {
				return true;
			}
		}
		return false;
	}
}
