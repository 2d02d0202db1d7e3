/*
 * Shows one dating profile. onCreate sets the layout, shows the category name with an empty title
 * and starts DatingDetailLoadTask with the intent's item id. showDetail, called with the loaded
 * detail and its comments, fills the page through CommunityDetail. imgBaseUrl is package-visible
 * and is not set in this class; showDetail uses it as the prefix of each picture name.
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

/** A dating profile (intent "itemid", "category"): gender, age, height, weight, aim, text, pictures. */
public class DatingDetailActivity extends Activity {

	String itemId, imgBaseUrl, infoJson;
	ParentCategory category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_detail);
		AppGl.getInstance().addActivity(this);
		itemId = getIntent().getStringExtra("itemid");
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		// The empty title clears the layout's own text until the detail arrives.
		CommunityDetail.title(this, category == null ? "" : category.getName(), "");
		new DatingDetailLoadTask(this).execute(new String[] {itemId});
	}

	void showDetail(YPDetail detail, List<YPMSGItem> comments) {
		// The intent's category name wins, and the detail's categoryname is used only without one.
		CommunityDetail.title(this, category == null ? detail.getCategoryname() : category.getName(), detail.getTitle());
		// "boy" shows 男, "girl" shows 女, and any other value gives "", so line adds no row.
		CommunityDetail.line(this, "性别", "boy".equals(detail.getTypes()) ? "男" : "girl".equals(detail.getTypes()) ? "女" : "");
		CommunityDetail.line(this, "年龄", detail.getAge());
		// A unit is added only to a present value: "170" becomes "170cm", while an empty value
		// stays empty and is skipped.
		CommunityDetail.line(this, "身高", TextUtils.isEmpty(detail.getHeight()) ? "" : detail.getHeight() + "cm");
		CommunityDetail.line(this, "体重", TextUtils.isEmpty(detail.getWeight()) ? "" : detail.getWeight() + "kg");
		// "0" and "1" are the same codes as DatingListActivity's datingType filter; other values
		// show no row.
		CommunityDetail.line(this, "目的", "0".equals(detail.getDatingtype()) ? "征婚" : "1".equals(detail.getDatingtype()) ? "交友" : "");
		CommunityDetail.line(this, "交友宣言", detail.getDeclaration());
		CommunityDetail.line(this, "联系人", detail.getContacts());
		CommunityDetail.line(this, "电话", detail.getTel());
		CommunityDetail.content(this, detail.getContent());
		CommunityDetail.pictures(this, imgBaseUrl, detail.getPiclist());
		CommunityDetail.comments(this, comments);
	}
}
