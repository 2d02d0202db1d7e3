package com.calsabex.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.config.ApiConfig;
import com.calsabex.food.util.AppPrefs;

/**
 * 我的: the user's own screens. Entries that need an account open the login screen while no session
 * is stored.
 */
public class Mine1Activity extends Activity implements View.OnClickListener {

	private TextView nameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		nameText = (TextView) findViewById(R.id.mine_name_text);
		int[] entries = { R.id.mine_account_layout, R.id.mine_profile_layout, R.id.mine_theme_layout, R.id.mine_help_layout,
				R.id.mine_about_layout,
				R.id.mine_message_layout,
				R.id.mine_notice_layout };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String name = AppPrefs.getName(this);
		nameText.setText(TextUtils.isEmpty(AppPrefs.getSession(this)) || TextUtils.isEmpty(name) ? "未登录" : name);
	}

	/** The tab host handles the keys (back leaves the app from MainActivity). */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/** Opens the screen, or the login screen while no session is stored. */
	private void startWithSession(Class<? extends Activity> screen) {
		if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		startActivity(new Intent(this, screen));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_account_layout:
			startActivity(new Intent(this, AccountActivity.class));
			break;
		case R.id.mine_profile_layout:
			startWithSession(AccountManagerActivity.class);
			break;
		case R.id.mine_theme_layout:
			AppPrefs.setTheme(this, !AppPrefs.getTheme(this));
			sendBroadcast(new Intent("com.calsabex.yorkbbs.tab.theme"));
			break;
		case R.id.mine_help_layout:
			Intent help = new Intent(this, WebViewActivity.class);
			help.putExtra("url", ApiConfig.helpUrl);
			startActivity(help);
			break;
		case R.id.mine_about_layout:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.mine_message_layout:
			startWithSession(PMListActivity.class);
			break;
		case R.id.mine_notice_layout:
			startWithSession(NoticeListActivity.class);
			break;
		default:
			break;
		}
	}
}
