/*
 * Shows one event's details in two passes. On create, the header gets the category name and
 * `EventDetailLoadTask` starts with the item id. `showDetail` then fills the title, the fact
 * lines, the text, the pictures and the comments. The title falls back to the detail's own
 * category name when the intent had no category.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsabex.food.AppGl;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.bean.YPDetail;
import com.calsabex.food.bean.YPMSGItem;

import java.util.List;

/** An event (intent "itemid", "category"): time, price, address, contacts, text, pictures, comments. */
public class EventDetailActivity extends Activity {

	String itemId, imgBaseUrl, infoJson;
	ParentCategory category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_detail);
		AppGl.getInstance().addActivity(this);
		itemId = getIntent().getStringExtra("itemid");
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		// The subtitle stays blank here because the event title is only known once the detail has
		// loaded.
		CommunityDetail.title(this, category == null ? "" : category.getName(), "");
		new EventDetailLoadTask(this).execute(itemId);
	}

	/**
	 * Draws every part from one detail and its comment list, so it must run after the detail has
	 * loaded.
	 */
	void showDetail(YPDetail detail, List<YPMSGItem> comments) {
		CommunityDetail.title(this, category == null ? detail.getCategoryname() : category.getName(), detail.getTitle());
		String time = detail.getExptime();
		// The start/end range is used only when there is no `exptime` and a start time exists. For
		// example, "9:00" and "17:00" give "9:00 至 17:00". An empty end time leaves the text
		// ending in " 至 ".
		if (TextUtils.isEmpty(time) && !TextUtils.isEmpty(detail.getStarttime())) {
			time = detail.getStarttime() + " 至 " + detail.getEndtime();
		}
		CommunityDetail.line(this, "时间", time);
		// Only the exact string "0" becomes 免费. Any other value, including an empty one, is shown
		// as given.
		CommunityDetail.line(this, "费用", "0".equals(detail.getPrice()) ? "免费" : detail.getPrice());
		CommunityDetail.line(this, "地址", detail.getAddress());
		CommunityDetail.line(this, "联系人", detail.getContacts());
		CommunityDetail.line(this, "电话", detail.getTel());
		CommunityDetail.content(this, detail.getContent());
		// Picture names are resolved against `imgBaseUrl`.
		CommunityDetail.pictures(this, imgBaseUrl, detail.getPiclist());
		CommunityDetail.comments(this, comments);
	}
}
