/*
 * Shows one trip-home listing through the shared CommunityDetail helpers, on the community detail
 * layout. onCreate sets a first title from the category extra and starts ReturnDetailTask with the
 * item id. showDetail then replaces that title and adds the remaining sections in display order.
 * imageBaseUrl and infoJson are not assigned in this class.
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

/** A trip home (intent "itemid", "category"): route, dates, contacts, text, replies. */
public class ReturnDetailActivity extends Activity {

	String itemId, imageBaseUrl, infoJson;
	ParentCategory category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_detail);
		AppGl.getInstance().addActivity(this);
		itemId = getIntent().getStringExtra("itemid");
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		// Without a category the title starts empty, and showDetail later takes the name from the
		// detail's own category name.
		CommunityDetail.title(this, category == null ? "" : category.getName(), "");
		new ReturnDetailTask(this).execute(itemId);
	}

	void showDetail(YPDetail detail, List<YPMSGItem> comments) {
		CommunityDetail.title(this, category == null ? detail.getCategoryname() : category.getName(), detail.getTitle());
		// Tags hold the route, comma-separated: "A,B,C" shows as "A - B - C"; no tags gives an
		// empty line.
		CommunityDetail.line(this, "航线", TextUtils.isEmpty(detail.getTags()) ? "" : detail.getTags().replaceAll(",", " - "));
		// Dates show only when a start time exists; an empty start time gives an empty line even
		// if an end time is set.
		CommunityDetail.line(this, "日期", TextUtils.isEmpty(detail.getStarttime()) ? "" : detail.getStarttime() + " 至 " + detail.getEndtime());
		// Falls back to the poster's name when no contact name was given.
		CommunityDetail.line(this, "联系人", TextUtils.isEmpty(detail.getContacts()) ? detail.getPoster() : detail.getContacts());
		CommunityDetail.line(this, "电话", detail.getTel());
		CommunityDetail.content(this, detail.getContent());
		// imageBaseUrl must be set before showDetail runs, since picture addresses are built from
		// it.
		CommunityDetail.pictures(this, imageBaseUrl, detail.getPiclist());
		CommunityDetail.comments(this, comments);
	}
}
