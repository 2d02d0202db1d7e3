/*
 * Shows one ride. onCreate starts RideDetailTask with the itemid extra. showDetail later merges
 * the YPDetail with extra ride fields parsed from the infoJson string field, which must hold the
 * reply's info text before showDetail runs. The comment rows are drawn by
 * RentalDetailActivity.showComments into commentLayout.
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
 * 拼车详情: one ride ("itemid"; "category" from the list or a portal link), loaded by
 * RideDetailTask, with its comments.
 */
public class RideDetailActivity extends BaseActivity {
	/** Labels of ridetypes 0, 1, 2. */
	static final String[] RIDE_TYPES = {"上下班", "长途", "其他"};

	String imageBaseUrl, infoJson;
	TextView titleView, infoView, contentView;
	LinearLayout commentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_detail);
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
		new RideDetailTask(this).execute(getIntent().getStringExtra("itemid"));
	}

	/** comments is null when the reply had none. */
	void showDetail(YPDetail detail, List<YPMSGItem> comments) {
		JSONObject info;
		try {
			// If infoJson cannot be parsed, an empty object is used instead. The route, tags and
			// status below then read as empty strings, and ridetypes falls back to 2.
			info = new JSONObject(infoJson);
		} catch (JSONException e) {
			info = new JSONObject();
		}
		// end is appended only when it is non-empty. For example, start A with end B gives "A -
		// B", while start A alone gives "A".
		String route = info.optString("start") + (info.optString("end").length() > 0 ? " - " + info.optString("end") : "");
		int type = info.optInt("ridetypes", 2);
		titleView.setText(Html.fromHtml(detail.getTitle()));
		// A ridestatus of "1" shows 车找人 and anything else shows 人找车. A ridetypes outside 0-2 uses
		// index 2, so a value of 5 shows 其他 and does not throw.
		infoView.setText(("1".equals(info.optString("ridestatus")) ? "车找人" : "人找车") + " · "
				+ RIDE_TYPES[type >= 0 && type < RIDE_TYPES.length ? type : 2]
				+ "\n路线：" + route
				+ (detail.getStarttime() == null ? "" : "\n出发：" + detail.getStarttime())
				+ "\n价格：" + detail.getPrice() + "\n标签：" + info.optString("tags")
				+ "\n联系人：" + detail.getContacts() + "\n电话：" + detail.getTel());
		contentView.setText(detail.getContent());
		RentalDetailActivity.showComments(this, commentLayout, comments);
	}
}
