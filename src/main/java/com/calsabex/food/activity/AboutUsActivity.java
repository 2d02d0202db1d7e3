/*
 * Hosts an about menu whose four rows and back button all share one click handler. The rating row
 * opens a store page pinned to one store activity and shows a toast when no activity matches. The
 * about row opens AboutActivity in this app. The feedback and complaint rows both open a mail
 * composer to the same address, told apart only by the subject line.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsabex.food.AppGl;
import com.calsabex.food.R;
import com.calsabex.food.widget.CustomToast;

/**
 * 关于我们
 * 
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {

	private ImageView backView;
	private LinearLayout rateLayout; // 评分
	private LinearLayout aboutLayout; // 关于
	private LinearLayout feedbackLayout; // 用户反馈
	private LinearLayout complaintLayout; // 投诉举报

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout_new);
		AppGl.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.about_us_back_button);
		backView.setOnClickListener(this);

		rateLayout = (LinearLayout) findViewById(R.id.rate_layout);
		rateLayout.setOnClickListener(this);

		aboutLayout = (LinearLayout) findViewById(R.id.about_us_layout);
		aboutLayout.setOnClickListener(this);

		feedbackLayout = (LinearLayout) findViewById(R.id.send_feedback_layout);
		feedbackLayout.setOnClickListener(this);

		complaintLayout = (LinearLayout) findViewById(R.id.complaint_layout);
		complaintLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.about_us_back_button:
			finish();
			break;
		case R.id.rate_layout: // 在GooglePlay中评分
			try {
				final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
				Intent retailIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.example.forum"));
				// setClassName pins the intent to one component of the store app, so startActivity
				// throws ActivityNotFoundException instead of offering another app when that
				// component is absent.
				retailIntent
						.setClassName(GOOGLE_PLAY_PACKAGE_NAME,
								"com.android.vending.AssetBrowserActivity");
				// FLAG_ACTIVITY_NEW_TASK starts the store page in its own task instead of stacking
				// it on this one.
				retailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(retailIntent);
			} catch (ActivityNotFoundException anf) {
				// Reached when no installed activity matches the pinned component; the user gets a
				// toast and this screen stays open.
				CustomToast.showMessage(this, "请安装Google商店");
			}
			break;
		case R.id.about_us_layout: // 关于我们
			// Only this branch uses the explicit intent created at the top of onClick.
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.send_feedback_layout: // 用户反馈
			Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO);
			feedbackIntent.setData(Uri.parse("mailto:admin@forum.example"));
			// The subject extra is the only thing that sets this intent apart from the complaint
			// intent below.
			feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
			startActivity(feedbackIntent);
			break;
		case R.id.complaint_layout:
			Intent complaintIntent = new Intent(Intent.ACTION_SENDTO);
			complaintIntent.setData(Uri.parse("mailto:admin@forum.example"));
			complaintIntent.putExtra(Intent.EXTRA_SUBJECT, "举报投诉");
			startActivity(complaintIntent);
			break;
		default:
			break;
		}
	}

}
