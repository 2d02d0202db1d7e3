/*
 * Shows a static about screen with a version label and three contact rows, all handled by one
 * click listener. onCreate inflates the layout, hands the activity to the AppGl singleton and
 * wires the views. The click handler finishes the screen for the back button and hands the
 * website, email and phone rows to other apps through implicit intents.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.R;
import com.calsabex.food.util.AppVersionUtils;

/**
 * 关于我们 
 * 
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	private ImageView backView;
	private TextView versionView; // 当前版本
	private TextView websiteView; // 公司网站
	private TextView emailView; // 公司邮箱
	private TextView phoneView; // 公司电话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		AppGl.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.about_back_button);
		backView.setOnClickListener(this);
		
		websiteView = (TextView) findViewById(R.id.website_view);
		websiteView.setOnClickListener(this);
		
		emailView = (TextView) findViewById(R.id.email_view);
		emailView.setOnClickListener(this);
		
		phoneView = (TextView) findViewById(R.id.phone_view);
		phoneView.setOnClickListener(this);

		versionView = (TextView) findViewById(R.id.version_view);
		// The version text is set once at creation from AppVersionUtils, so it is not refreshed
		// while this screen stays open.
		versionView.setText("Version:"+AppVersionUtils.getVersionName(this));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Dispatch is by view id; any id not listed falls to default and does nothing.
		switch (v.getId()) {
		case R.id.about_back_button:
			finish();
			break;
		case R.id.website_view: // 公司网址
			Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
			websiteIntent.setData(Uri.parse("http://www.forum.example"));
			startActivity(websiteIntent);
			break;
		case R.id.email_view: // 公司邮箱
			// ACTION_SENDTO with a mailto URI limits the choice to mail apps; no subject or body
			// is added here.
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:admin@forum.example"));
			startActivity(intent);
			break;
		case R.id.phone_view: // 拨打电话
			// ACTION_CALL places the call directly, unlike ACTION_DIAL, which only opens the
			// dialer with the number filled in.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:555-010-0100"));
			startActivity(phoneIntent);
			break;
		default:
			break;
		}
	}

	
}
