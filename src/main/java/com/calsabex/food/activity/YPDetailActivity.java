/*
 * Shows one yellow-pages business and its comments. onCreate starts LoadYPDetailTask with the
 * "itemid" extra. showDetail fills the labelled text views and sets a MessageListAdapter over the
 * comments. The report button shows the classifieds_error_types list, and ReportItemErrorTask is
 * started with the label that was chosen.
 */
package com.calsabex.food.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.MessageListAdapter;
import com.calsabex.food.bean.YPDetail;
import com.calsabex.food.bean.YPMSGItem;

import java.util.List;

/**
 * 商家黄页详情: a business of the yellow pages with its comments; the title bar reports wrong
 * information (ReportItemErrorTask).
 */
public class YPDetailActivity extends BaseActivity implements View.OnClickListener {
	String itemId;
	String imgBaseUrl;
	String infoJson;
	private TextView titleView, addressView, telView, contactsView, contentView;
	private ListView commentListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yp_detail);
		AppGl.getInstance().addActivity(this);
		// Read once and passed to the load task. The report task gets only the activity and the
		// label.
		itemId = getIntent().getStringExtra("itemid");
		titleView = (TextView) findViewById(R.id.yp_detail_title);
		addressView = (TextView) findViewById(R.id.yp_detail_address);
		telView = (TextView) findViewById(R.id.yp_detail_tel);
		contactsView = (TextView) findViewById(R.id.yp_detail_contacts);
		contentView = (TextView) findViewById(R.id.yp_detail_content);
		commentListView = (ListView) findViewById(R.id.yp_detail_comments);
		findViewById(R.id.yp_detail_back).setOnClickListener(this);
		findViewById(R.id.yp_detail_report).setOnClickListener(this);
		new LoadYPDetailTask(this).execute(itemId);
	}

	/** comments is null when the reply has none. */
	void showDetail(YPDetail detail, List<YPMSGItem> comments) {
		// Unlike the trip screen, the title here is set as plain text, not as HTML.
		titleView.setText(detail.getTitle());
		// Each field gets a fixed Chinese label in front. An empty value shows just the label.
		addressView.setText("地址：" + detail.getAddress());
		telView.setText("电话：" + detail.getTel());
		contactsView.setText("联系人：" + detail.getContacts());
		contentView.setText(detail.getContent());
		// comments is handed to the adapter as it is, even when it is null.
		commentListView.setAdapter(new MessageListAdapter(this, comments));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yp_detail_back:
			finish();
			break;
		case R.id.yp_detail_report:
			// final, so the dialog's listener can read it.
			final String[] types = getResources().getStringArray(R.array.classifieds_error_types);
			new AlertDialog.Builder(this).setTitle("报错").setItems(types, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The label text at the chosen row is sent, not its index.
					new ReportItemErrorTask(YPDetailActivity.this).execute(types[which]);
				}
			}).show();
			break;
		}
	}
}
