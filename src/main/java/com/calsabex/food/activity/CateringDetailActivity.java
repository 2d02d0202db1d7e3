/*
 * Shows a restaurant. onCreate finds the views, sends every button to onClick and calls
 * loadDetail. loadDetail starts DetailLoadTask, which hands the results to bindDetail. bindDetail
 * stores the detail, where null draws nothing, and fills the text, rating, thumbnails, HTML
 * description and comment rows. onClick dispatches on the view id, and actions that need the
 * loaded detail or a session check for it first. The comment screen is started for a result, and
 * RESULT_OK reloads the whole detail through loadDetail.
 */
package com.calsabex.food.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.CommentAdapter;
import com.calsabex.food.bean.CategoryFavor;
import com.calsabex.food.bean.OpenTime;
import com.calsabex.food.bean.OpenTime1;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.bean.WeekTime;
import com.calsabex.food.bean.YPDetail;
import com.calsabex.food.bean.YPMSGItem;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.task.AddFavTask;
import com.calsabex.food.task.ReportItemTask;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.LoadingDialog;
import com.calsabex.food.widget.PhoneCallHelper;

import java.util.List;

/**
 * A restaurant: opened with the extras "itemid" (String) and "category" (ParentCategory). Shows
 * its info, opening times, address, phone, photos, description and latest comments; favourite,
 * call, report, error report, comments, photo album and photo upload start from here.
 */
public class CateringDetailActivity extends BaseActivity implements View.OnClickListener {

	/** Request code of the comment screen; a posted comment reloads the detail. */
	static final int REQUEST_COMMENT = 1000;

	String itemId;
	ParentCategory category;
	/**
	 * Prefix that is joined directly to each photo name, and passed to the comment adapters and
	 * the comment list.
	 */
	String imgBaseUrl;
	String infoJson;
	LoadingDialog loadingDialog;
	YPDetail detail;

	TextView titleText, categoryText, openTimeText, addressText, telText, noCommentsText;
	RatingBar ratingBar;
	ImageView favIcon;
	LinearLayout photoLayout, commentLayout;
	WebView webView;
	CommentAdapter commentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catering_detail);
		itemId = getIntent().getStringExtra("itemid");
		category = (ParentCategory) getIntent().getSerializableExtra("category");

		titleText = (TextView) findViewById(R.id.detail_title);
		categoryText = (TextView) findViewById(R.id.detail_category);
		openTimeText = (TextView) findViewById(R.id.detail_open_time);
		addressText = (TextView) findViewById(R.id.detail_address);
		telText = (TextView) findViewById(R.id.detail_tel);
		noCommentsText = (TextView) findViewById(R.id.detail_no_comments);
		ratingBar = (RatingBar) findViewById(R.id.detail_rating);
		favIcon = (ImageView) findViewById(R.id.detail_fav);
		photoLayout = (LinearLayout) findViewById(R.id.detail_photos);
		commentLayout = (LinearLayout) findViewById(R.id.detail_comment_list);
		webView = (WebView) findViewById(R.id.detail_webview);
		// The WebView's navigation goes through DetailWebViewClient, which is given this activity.
		webView.setWebViewClient(new DetailWebViewClient(this));

		// Every id here is handled in onClick, which also receives thumbnail taps through their
		// reused id.
		int[] buttons = {R.id.detail_back, R.id.detail_fav, R.id.detail_tel, R.id.detail_btn_photos, R.id.detail_btn_upload,
				R.id.detail_btn_comment, R.id.detail_btn_report, R.id.detail_btn_error, R.id.detail_btn_all_comments, R.id.detail_rate};
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		loadDetail();
	}

	void loadDetail() {
		new DetailLoadTask(this).execute(new String[]{itemId});
	}

	/** Called by DetailLoadTask; comments, openTime and openTime1 may be null. */
	void bindDetail(YPDetail detail, List<YPMSGItem> comments, OpenTime openTime, OpenTime1 openTime1) {
		this.detail = detail;
		// The field is set even when the detail is null, so a failed load clears the previous one,
		// and the tel, upload and comment actions then do nothing.
		if (detail == null) return;
		titleText.setText(Html.fromHtml(nonNull(detail.getTitle())));
		// The rating is parsed as a float, and a value that is not a number throws
		// NumberFormatException.
		if (!TextUtils.isEmpty(detail.getIndexvalue())) ratingBar.setRating(Float.parseFloat(detail.getIndexvalue()));
		// Comma-separated tags become space-separated, so "a,b" is shown as "a b".
		categoryText.setText(nonNull(detail.getCategoryname()) + "  " + nonNull(detail.getTags()).replace(',', ' '));
		openTimeText.setText(getString(R.string.detail_open_time) + openTimeLabel(openTime, openTime1));
		addressText.setText(nonNull(detail.getAddress()));
		telText.setText(nonNull(detail.getTel()));

		// Clearing first keeps a reload from adding a second set of thumbnails.
		photoLayout.removeAllViews();
		if (!TextUtils.isEmpty(detail.getPiclist())) {
			int size = (int) (80 * getResources().getDisplayMetrics().density);
			// The pipe is escaped because split takes a regular expression; "1.jpg|2.jpg" gives
			// two thumbnails.
			for (String name : detail.getPiclist().split("\\|")) {
				ImageView image = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.rightMargin = size / 10;
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setOnClickListener(this);
				// Reusing the photos button's id makes onClick treat a thumbnail tap like the
				// album button.
				image.setId(R.id.detail_btn_photos);
				ImageLoader2.displayImage(imgBaseUrl + name, image, R.drawable.banner);
				photoLayout.addView(image, params);
			}
		}

		// The description is loaded as HTML with a fixed base URL, so relative links and images in
		// it resolve against that base.
		webView.loadDataWithBaseURL("http://www.catering.example/", nonNull(detail.getContent()), "text/html", "utf-8", null);

		commentLayout.removeAllViews();
		// The adapter is used only to build rows: each getView call gets a null convertView and
		// the row is added straight to commentLayout, so every returned comment is shown.
		commentAdapter = new CommentAdapter(this, comments, imgBaseUrl);
		for (int i = 0; i < commentAdapter.getCount(); i++) {
			commentLayout.addView(commentAdapter.getView(i, null, commentLayout));
		}
		noCommentsText.setVisibility(commentAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/** "more": one line per WeekTime; otherwise OpenTime1's text. */
	static String openTimeLabel(OpenTime openTime, OpenTime1 openTime1) {
		StringBuilder label = new StringBuilder();
		// One line per WeekTime, so [Mon 9-17, Tue 9-17] gives "Mon 9-17\nTue 9-17". OpenTime1 is
		// used only when openTime or its list is null. An empty list gives "" with no fallback,
		// and so does having neither.
		if (openTime != null && openTime.getWeektime() != null) {
			for (WeekTime weekTime : openTime.getWeektime()) {
				if (label.length() > 0) label.append('\n');
				label.append(weekTime.getWeek()).append(' ').append(weekTime.getTime());
			}
		} else if (openTime1 != null && openTime1.getWeektime() != null) {
			label.append(openTime1.getWeektime());
		}
		return label.toString();
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/** Without a session the user logs in first; returns whether there is one. */
	boolean checkLogin() {
		if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.detail_back) {
			finish();
		} else if (id == R.id.detail_fav) {
			// Adds the restaurant to favourites after a session check; AddFavTask gets favIcon.
			if (checkLogin()) new AddFavTask(this, favIcon).execute(itemId);
		} else if (id == R.id.detail_tel) {
			// Needs a loaded detail with a phone number; PhoneCallHelper is only constructed here
			// and the object is not kept.
			if (detail != null && !TextUtils.isEmpty(detail.getTel())) {
				new PhoneCallHelper(this, detail.getTel(), callFavor(), itemId, detail.getPosterid());
			}
		} else if (id == R.id.detail_btn_photos) {
			Intent intent = new Intent(this, CategoryCateringPhotoActivity.class);
			intent.putExtra("itemid", itemId);
			startActivity(intent);
		} else if (id == R.id.detail_btn_upload) {
			if (checkLogin() && detail != null) {
				Intent intent = new Intent(this, CategoryCatringUploadImgActivity.class);
				intent.putExtra("itemid", itemId);
				intent.putExtra("cid", detail.getCid());
				startActivity(intent);
			}
		} else if (id == R.id.detail_btn_comment) {
			if (checkLogin() && detail != null) {
				Intent intent = new Intent(this, CategoryDetailCommentActivity.class);
				intent.putExtra("itemid", itemId);
				intent.putExtra("cid", detail.getCid());
				intent.putExtra("title", Html.fromHtml(nonNull(detail.getTitle())).toString());
				intent.putExtra("hasImg", true);
				startActivityForResult(intent, REQUEST_COMMENT);
			}
		} else if (id == R.id.detail_btn_all_comments) {
			Intent intent = new Intent(this, CateringCommentListActivity.class);
			intent.putExtra("itemid", itemId);
			intent.putExtra("imgbaseurl", imgBaseUrl);
			startActivity(intent);
		} else if (id == R.id.detail_rate) {
			// The rating row opens this restaurant's rating page.
			Intent intent = new Intent(this, RateActivity.class);
			intent.putExtra("itemid", itemId);
			startActivity(intent);
		} else if (id == R.id.detail_btn_report) {
			chooseType(R.array.detail_report_types, false);
		} else if (id == R.id.detail_btn_error) {
			chooseType(R.array.detail_error_types, true);
		}
	}

	/** The call-history row of this restaurant. */
	CategoryFavor callFavor() {
		CategoryFavor favor = new CategoryFavor();
		// itemId has to be a whole number for parseInt.
		favor.setItemid(Integer.parseInt(itemId));
		favor.setType("tel");
		// Milliseconds divided by 1000 give seconds, stored as an int.
		favor.setAddtime((int) (System.currentTimeMillis() / 1000L));
		favor.setTel(detail.getTel());
		favor.setTitle(Html.fromHtml(nonNull(detail.getTitle())).toString());
		// An empty cid is stored as 0 instead of being parsed.
		favor.setCid(TextUtils.isEmpty(detail.getCid()) ? 0 : Integer.parseInt(detail.getCid()));
		favor.setCategoryname(detail.getCategoryname());
		return favor;
	}

	/**
	 * Report: the chosen type goes to ReportTask. Error report: a quick type goes to ReportItemTask;
	 * the last one ("其他") opens the form for a reason.
	 */
	void chooseType(int typesId, final boolean error) {
		final String[] types = getResources().getStringArray(typesId);
		new AlertDialog.Builder(this).setItems(types, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A report sends the chosen type text to ReportTask. For an error, the last entry
				// opens CategoryErrorActivity, and any other entry goes to ReportItemTask with an
				// empty reason.
				if (!error) {
					new ReportTask(CateringDetailActivity.this).execute(new String[]{types[which]});
				} else if (which == types.length - 1) {
					Intent intent = new Intent(CateringDetailActivity.this, CategoryErrorActivity.class);
					intent.putExtra("itemid", itemId);
					startActivity(intent);
				} else {
					new ReportItemTask(CateringDetailActivity.this, itemId, "").execute(types[which]);
				}
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a comment that was actually posted reloads the detail; other results are ignored.
		if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK) loadDetail();
	}
}
