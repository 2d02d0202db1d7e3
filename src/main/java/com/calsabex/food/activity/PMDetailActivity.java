/*
 * Shows one private-message conversation and sends replies into it. onCreate reads both intent
 * extras before wiring the views, because the title, the first load and every reply depend on
 * them. It then starts a PMDetailTask. PMDetailTask and PMSendTask are each built with this
 * activity and get only a server method name to execute, so the package-visible fields here are
 * what they have to work with.
 */
package com.calsabex.food.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.PMDetailAdapter;
import com.calsabex.food.bean.PMDetail;

import java.util.ArrayList;

import lib.material.style.ProgressView;

/**
 * One conversation (extra "pmid"; extra "username" = the other user, the reply's recipient), loaded
 * by PMDetailTask; the send button replies through PMSendTask and the conversation reloads after a
 * reply the server took.
 */
public class PMDetailActivity extends BaseActivity {

	/**
	 * Server method names passed as each task's only execute argument; the view method serves both
	 * the first load and every reload after a reply.
	 */
	private static final String METHOD = "yorkbbs.users.pm.view";
	private static final String SEND_METHOD = "yorkbbs.users.pm.send";

	String pmId;
	String targetUsername;
	LinearLayout anchorLayout;
	ClipboardManager clipboard;
	ListView listView;
	ProgressView progressView;
	EditText inputView;
	ArrayList<PMDetail> messages;
	PMDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm_detail_layout);
		pmId = getIntent().getStringExtra("pmid");
		// The other user's name: it is both the screen title and the recipient a reply goes to.
		targetUsername = getIntent().getStringExtra("username");
		anchorLayout = (LinearLayout) findViewById(R.id.pm_detail_root);
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		((TextView) findViewById(R.id.pm_detail_title)).setText(targetUsername);
		findViewById(R.id.pm_detail_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listView = (ListView) findViewById(R.id.pm_detail_list);
		progressView = (ProgressView) findViewById(R.id.pm_detail_progress);
		inputView = (EditText) findViewById(R.id.pm_detail_input);
		findViewById(R.id.pm_detail_send_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is made on each tap; the anonymous subclass only adds a reload, which
				// runs after the base onPostExecute has handled the send result.
				new PMSendTask(PMDetailActivity.this) {
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// PMSendTask clears the input only when the server took the reply.
						if (inputView.length() == 0) {
							new PMDetailTask(PMDetailActivity.this).execute(METHOD);
						}
					}
				}.execute(SEND_METHOD);
			}
		});
		// First load of the conversation; afterwards it reloads only from the send button's
		// callback.
		new PMDetailTask(this).execute(METHOD);
	}
}
