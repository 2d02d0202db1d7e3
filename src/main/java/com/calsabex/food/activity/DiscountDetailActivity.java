/*
 * Shows one discount. onCreate binds the views and starts DiscountDetailLoadTask with the intent's
 * item id, and showDetail, called with the loaded detail, fills them. imgBaseUrl is
 * package-visible and not set in this class; it is the prefix of the shown picture's name.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.YPDetail;
import com.calsabex.food.bean.YPMSGItem;
import com.calsabex.food.image.ImageLoader2;

import java.util.List;

/**
 * 优惠详情: one discount (from the discount list with "itemid" and "endtime", or from a portal
 * link with "itemid" and "category").
 */
public class DiscountDetailActivity extends BaseActivity {
	String imgBaseUrl;
	private TextView titleView, periodView, telView, contactsView, contentView;
	private ImageView pictureView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_detail);
		AppGl.getInstance().addActivity(this);
		titleView = (TextView) findViewById(R.id.discount_detail_title);
		periodView = (TextView) findViewById(R.id.discount_detail_period);
		telView = (TextView) findViewById(R.id.discount_detail_tel);
		contactsView = (TextView) findViewById(R.id.discount_detail_contacts);
		contentView = (TextView) findViewById(R.id.discount_detail_content);
		pictureView = (ImageView) findViewById(R.id.discount_detail_picture);
		findViewById(R.id.discount_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only "itemid" is read, so the "endtime" and "category" extras do not change what is
		// loaded.
		new DiscountDetailLoadTask(this).execute(new String[] { getIntent().getStringExtra("itemid") });
	}

	/** A discount has no comments; comments is always null here. */
	void showDetail(YPDetail detail, List<YPMSGItem> comments) {
		titleView.setText(detail.getTitle());
		// Start and end are shown as given, joined by " - ".
		periodView.setText("活动时间：" + detail.getStarttime() + " - " + detail.getEndtime());
		telView.setText("电话：" + detail.getTel());
		contactsView.setText("联系人：" + detail.getContacts());
		contentView.setText(detail.getContent());
		if (!TextUtils.isEmpty(detail.getPiclist())) {
			// Only the first name of piclist is loaded, so "a.jpg|b.jpg" shows imgBaseUrl +
			// "a.jpg".
			ImageLoader2.displayImage(imgBaseUrl + detail.getPiclist().split("\\|")[0], pictureView, R.drawable.blank_page_bg);
		} else {
			// Without pictures the view is removed from the layout, so it leaves no blank space.
			pictureView.setVisibility(View.GONE);
		}
	}
}
