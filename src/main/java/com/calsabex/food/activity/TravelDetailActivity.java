/*
 * Shows one trip: its title, a summary block, its body text and its comments. onCreate starts
 * TravelDetailTask with the "itemid" extra. showDetail then fills the views from the loaded
 * detail, the JSON text in infoJson and the comment list. The comments are drawn by the shared
 * RentalDetailActivity.showComments.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.YPDetail;
import com.calsabex.food.bean.YPMSGItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 结伴出游详情: one trip ("itemid"; "category" from the list or a portal link), loaded by
 * TravelDetailTask, with its comments.
 */
public class TravelDetailActivity extends BaseActivity {
	/**
	 * infoJson holds the trip's extra fields as JSON text. showDetail parses it for route and
	 * tags.
	 */
	String imgBaseUrl, infoJson;
	TextView titleView, infoView, contentView;
	LinearLayout commentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_detail);
		AppGl.getInstance().addActivity(this);
		titleView = (TextView) findViewById(R.id.detail_title);
		infoView = (TextView) findViewById(R.id.detail_info);
		contentView = (TextView) findViewById(R.id.detail_content);
		commentLayout = (LinearLayout) findViewById(R.id.detail_comments);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The trip id from the intent is the task's only argument.
		new TravelDetailTask(this).execute(getIntent().getStringExtra("itemid"));
	}

	/** comments is null when the reply had none. */
	void showDetail(YPDetail detail, List<YPMSGItem> comments) {
		JSONObject info;
		try {
			// Malformed JSON text falls back to an empty object. optString then gives "" for every
			// key, so the route line is left out and the tags show empty.
			info = new JSONObject(infoJson);
		} catch (JSONException e) {
			info = new JSONObject();
		}
		StringBuilder text = new StringBuilder();
		// The route line is written only when "flystart" has text. For example, flystart "A" and
		// flyend "B" give "路线：A - B".
		if (info.optString("flystart").length() > 0)
			text.append("路线：").append(info.optString("flystart")).append(" - ").append(info.optString("flyend")).append('\n');
		text.append("日期：").append(detail.getStarttime()).append(" 至 ").append(detail.getEndtime())
				.append("\n标签：").append(info.optString("tags"))
				.append("\n联系人：").append(detail.getContacts()).append("\n电话：").append(detail.getTel());
		// The title is read as HTML, so markup in it is rendered and not shown as text. The body
		// text below is set as plain text.
		titleView.setText(Html.fromHtml(detail.getTitle()));
		infoView.setText(text);
		contentView.setText(detail.getContent());
		// comments may be null here, and it is passed on unchanged.
		RentalDetailActivity.showComments(this, commentLayout, comments);
	}
}
