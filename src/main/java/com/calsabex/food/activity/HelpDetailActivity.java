/*
 * Shows one help post. onCreate sets a provisional title from the passed category and starts
 * HelpDetailLoadTask with the "itemid" extra. showDetail then fills the screen through the
 * CommunityDetail helpers, using the loaded post and its comments. imageBaseUrl is passed to the
 * picture rendering exactly as the field holds it.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** A help or lost-and-found post (intent "itemid", "category"): who, when, contacts, text, replies. */
public class HelpDetailActivity extends Activity {

	String itemId, imageBaseUrl, infoJson;
	ParentCategory category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_detail);
		AppGl.getInstance().addActivity(this);
		itemId = getIntent().getStringExtra("itemid");
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		// The subtitle stays empty until the post is loaded; a null category gives an empty name.
		CommunityDetail.title(this, category == null ? "" : category.getName(), "");
		new HelpDetailLoadTask(this).execute(itemId);
	}

	void showDetail(YPDetail detail, List<YPMSGItem> comments) {
		// The passed category's name wins; the post's own category name is used only when no
		// category was passed.
		CommunityDetail.title(this, category == null ? detail.getCategoryname() : category.getName(), detail.getTitle());
		// Contacts are shown when present; otherwise the poster's name is used.
		CommunityDetail.line(this, "发布人", TextUtils.isEmpty(detail.getContacts()) ? detail.getPoster() : detail.getContacts());
		if (!TextUtils.isEmpty(detail.getUpdatetime())) {
			// updatetime holds seconds, multiplied by 1000 because Date takes milliseconds. For
			// example, "86400" becomes 86400000 ms, one day after the epoch. The line is omitted
			// when the value is empty.
			CommunityDetail.line(this, "时间", new SimpleDateFormat("yyyy.MM.dd").format(new Date(Long.parseLong(detail.getUpdatetime()) * 1000)));
		}
		CommunityDetail.line(this, "电话", detail.getTel());
		CommunityDetail.content(this, detail.getContent());
		CommunityDetail.pictures(this, imageBaseUrl, detail.getPiclist());
		CommunityDetail.comments(this, comments);
	}
}
