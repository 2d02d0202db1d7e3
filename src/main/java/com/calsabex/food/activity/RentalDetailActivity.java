/*
 * Shows one rental listing: title, a supply or need label with price, address, contact and phone,
 * then the description and the comments. onCreate starts RentalDetailLoadTask with the itemid
 * extra. showDetail fills the views from a loaded detail and reads the listing type from infoJson.
 * showComments needs only an activity and a layout, so it is static.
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
 * 租房详情: one rental ("itemid"; "category" from the list or a portal link), loaded by
 * RentalDetailLoadTask, with its comments.
 */
public class RentalDetailActivity extends BaseActivity {
	/**
	 * Not assigned in this class; infoJson must hold the listing's extra JSON before showDetail
	 * runs.
	 */
	String imgBaseUrl, infoJson;
	TextView titleView, infoView, contentView;
	LinearLayout commentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental_detail);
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
		new RentalDetailLoadTask(this).execute(getIntent().getStringExtra("itemid"));
	}

	/** comments is null when the reply had none. */
	void showDetail(YPDetail detail, List<YPMSGItem> comments) {
		String types = "";
		try {
			// If infoJson does not parse, the error is only logged and types stays empty, so the
			// need label is shown.
			types = new JSONObject(infoJson).optString("types");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		titleView.setText(Html.fromHtml(detail.getTitle()));
		// Only an exact "supply" gives the supply label; "need", "" or any other value gives the
		// need label.
		infoView.setText(("supply".equals(types) ? getString(R.string.rental_supply) : getString(R.string.rental_need))
				+ "\n价格：" + detail.getPrice() + "\n地址：" + detail.getAddress() + "\n联系人：" + detail.getContacts()
				+ "\n电话：" + detail.getTel());
		contentView.setText(detail.getContent());
		showComments(this, commentLayout, comments);
	}

	/** One row per comment under the detail: who, when (addtime, epoch seconds) and the message. */
	static void showComments(android.app.Activity activity, LinearLayout layout, List<YPMSGItem> comments) {
		// Old rows are always cleared first, so a reload never doubles the list, even when the new
		// comments are null.
		layout.removeAllViews();
		if (comments == null) return;
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
		for (YPMSGItem comment : comments) {
			TextView row = new TextView(activity);
			row.setPadding(0, 12, 0, 12);
			// addtime is in seconds, times 1000 for milliseconds: "86400" becomes 86400000 ms, one
			// day after the epoch, formatted in the device's time zone; a non-numeric addtime
			// throws NumberFormatException.
			row.setText(comment.getUname() + "  " + format.format(new java.util.Date(Long.parseLong(comment.getAddtime()) * 1000))
					+ "\n" + Html.fromHtml(comment.getMessage()));
			layout.addView(row);
		}
	}
}
