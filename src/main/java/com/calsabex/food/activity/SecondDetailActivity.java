/*
 * Shows one for-sale item in two steps. onCreate starts SecondDetailTask with the list row's
 * itemid. The detail field must already be set when showComments runs, because showComments first
 * calls showDetail and only then draws the comments. showDetail turns the price, the sale type,
 * the timestamps in seconds and a "|"-separated picture list into text and an endless picture
 * pager. pagerViews holds one ImageView per picture for SecondDetailPagerAdapter.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.SecondDetail;
import com.calsabex.food.bean.SecondList;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.util.TimeFormatter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 二手详情: the item of the intent's "secondItem" (a list row) with its pictures and comments.
 */
public class SecondDetailActivity extends BaseActivity {

	SecondList secondItem;
	SecondDetail detail;
	View[] pagerViews;
	private ViewPager pager;
	private TextView titleText, priceText, typeText, dateText, addressText, phoneText, posterText, descriptionText, picCountText;
	private LinearLayout commentLayout;
	private TextView noCommentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_detail);
		AppGl.getInstance().addActivity(this);
		secondItem = (SecondList) getIntent().getSerializableExtra("secondItem");
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pager = (ViewPager) findViewById(R.id.picPager);
		picCountText = (TextView) findViewById(R.id.tvPicCount);
		titleText = (TextView) findViewById(R.id.tvTitle);
		priceText = (TextView) findViewById(R.id.tvPrice);
		typeText = (TextView) findViewById(R.id.tvType);
		dateText = (TextView) findViewById(R.id.tvDate);
		addressText = (TextView) findViewById(R.id.tvAddress);
		phoneText = (TextView) findViewById(R.id.tvPhone);
		posterText = (TextView) findViewById(R.id.tvPoster);
		descriptionText = (TextView) findViewById(R.id.tvDescription);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		noCommentText = (TextView) findViewById(R.id.tvNoComment);
		new SecondDetailTask(this).execute(secondItem.getItemid());
	}

	/** Shows the loaded detail, then its comments (SecondDetailTask calls this once both are read). */
	void showComments(List<SecondList> comments) {
		showDetail();
		commentLayout.removeAllViews();
		// A null list and an empty list both show the no-comment text. Earlier rows were already
		// removed just above, so a second call never shows stale rows.
		if (comments == null || comments.isEmpty()) {
			noCommentText.setVisibility(View.VISIBLE);
			return;
		}
		noCommentText.setVisibility(View.GONE);
		LayoutInflater inflater = getLayoutInflater();
		for (SecondList comment : comments) {
			View row = inflater.inflate(R.layout.item_second_comment, commentLayout, false);
			((TextView) row.findViewById(R.id.tvCommentUser)).setText(comment.getTag());
			((TextView) row.findViewById(R.id.tvCommentText)).setText(Html.fromHtml(comment.getTitle()));
			// addTime counts seconds, so it is multiplied by 1000 to get milliseconds for
			// formatDate. A value that is not a number throws NumberFormatException here.
			if (!TextUtils.isEmpty(comment.getAddTime())) {
				((TextView) row.findViewById(R.id.tvCommentDate)).setText(
						TimeFormatter.formatDate(Long.parseLong(comment.getAddTime()) * 1000, "yyyy-MM-dd HH:mm"));
			}
			commentLayout.addView(row);
		}
	}

	private void showDetail() {
		titleText.setText(Html.fromHtml(detail.getTitle()));
		// An empty price counts as 0 and shows 面议. Any other price keeps one decimal place, so
		// "12.345" shows $12.3.
		double price = TextUtils.isEmpty(detail.getPrice()) ? 0 : Double.parseDouble(detail.getPrice());
		priceText.setText(price == 0 ? "面议" : "$" + new DecimalFormat("###0.0").format(price));
		String[] types = {"出售", "求购", "赠送", "交换"};
		// A sale type outside 0-3 shows an empty label and does not index past the array.
		typeText.setText(detail.getType() >= 0 && detail.getType() < types.length ? types[detail.getType()] : "");
		if (!TextUtils.isEmpty(detail.getAddTime())) {
			dateText.setText(TimeFormatter.formatDate(Long.parseLong(detail.getAddTime()) * 1000, "yyyy-MM-dd"));
		}
		addressText.setText(detail.getAddress());
		phoneText.setText(detail.getPhone());
		posterText.setText(detail.getPoster());
		descriptionText.setText(Html.fromHtml(TextUtils.isEmpty(detail.getDescription()) ? "" : detail.getDescription()));

		// The list is split on a literal "|", so "a.jpg|b.jpg" gives two pictures. With no
		// pictures, the pager and the counter are hidden and nothing more is built.
		String[] pics = TextUtils.isEmpty(detail.getPiclist()) ? new String[0] : detail.getPiclist().split("\\|");
		if (pics.length == 0) {
			pager.setVisibility(View.GONE);
			picCountText.setVisibility(View.GONE);
			return;
		}
		// SecondDetailPagerAdapter receives only this activity, so pagerViews has to be filled
		// before the adapter is set on the pager.
		pagerViews = new View[pics.length];
		for (int i = 0; i < pics.length; i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader2.displayImage(pics[i], image, R.drawable.drawable_018a);
			pagerViews[i] = image;
		}
		final int count = pics.length;
		pager.setAdapter(new SecondDetailPagerAdapter(this));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pager positions run far past count, so they are reduced modulo count. With 3
				// pictures, position 3001 shows 2/3.
				picCountText.setText((position % count + 1) + "/" + count);
			}
		});
		// the pager is endless: start far from 0 on the first picture so it pages both ways
		pager.setCurrentItem(count * 1000);
		// Position count*1000 is a multiple of count and so maps to the first picture. The counter
		// is set to match it directly.
		picCountText.setText("1/" + count);
	}
}
