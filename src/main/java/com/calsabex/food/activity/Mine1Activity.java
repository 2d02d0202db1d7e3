/*
 * The user's own menu. The fixed entries share onClick, while the six personal lists get a
 * separate listener in bindUserLists. Most entries check for a stored session first and open
 * LoginActivity when there is none. onResume refreshes the displayed name, so it updates when the
 * user returns from logging in. The theme entry flips a stored flag and broadcasts the change.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.content.Context;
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
		// Each id here is handled in onClick; ids missing from this array never get a listener.
		int[] entries = { R.id.mine_account_layout, R.id.mine_profile_layout, R.id.mine_nearby_layout, R.id.mine_theme_layout,
				R.id.mine_help_layout, R.id.mine_about_layout,
				R.id.mine_message_layout,
				R.id.mine_notice_layout };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		bindUserLists();
	}

	/** 收藏, 浏览记录, 我的发布, 我的关注, 我的粉丝, 我的主题: the user's own lists, behind the login like the profile. */
	private void bindUserLists() {
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = Mine1Activity.this;
				// The session is checked on every tap, so logging out makes these entries lead to
				// the login screen again.
				if (TextUtils.isEmpty(AppPrefs.getSession(context))) {
					startActivity(new Intent(context, LoginActivity.class));
					return;
				}
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.mine_favor_layout:
					intent.setClass(context, FavorTopicActivity.class);
					break;
				case R.id.mine_history_layout:
					intent.setClass(context, MyHistoryActivity.class);
					break;
				case R.id.mine_publish_layout:
					intent.setClass(context, MyPublishActivity.class);
					break;
				case R.id.mine_topic_layout:
					intent.setClass(context, MyTopicActivity.class);
					// The user's own uid serves as the space id, so these lists show the current
					// user's data.
					intent.putExtra("spaceid", AppPrefs.getUid(context));
					break;
				// In this array, only the follows and fans entries reach the default case; follows
				// sends "1", and everything else, meaning fans, sends "2".
				default:
					// FansListActivity: type "1" the users one follows, "2" one's fans.
					intent.setClass(context, FansListActivity.class);
					intent.putExtra("type", v.getId() == R.id.mine_follows_layout ? "1" : "2");
					intent.putExtra("spaceid", AppPrefs.getUid(context));
					break;
				}
				startActivity(intent);
			}
		};
		int[] lists = { R.id.mine_favor_layout, R.id.mine_history_layout, R.id.mine_publish_layout, R.id.mine_follows_layout,
				R.id.mine_fans_layout, R.id.mine_topic_layout };
		for (int id : lists) {
			findViewById(id).setOnClickListener(open);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String name = AppPrefs.getName(this);
		// The name appears only when both a session and a name are stored; if either is empty, the
		// screen shows 未登录.
		nameText.setText(TextUtils.isEmpty(AppPrefs.getSession(this)) || TextUtils.isEmpty(name) ? "未登录" : name);
	}

	/** The tab host handles the keys (back leaves the app from MainActivity). */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so this activity never consumes a key.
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
			// The account entry opens without any session check.
			startActivity(new Intent(this, AccountActivity.class));
			break;
		case R.id.mine_profile_layout:
			startWithSession(AccountManagerActivity.class);
			break;
		case R.id.mine_nearby_layout:
			startWithSession(NearbyActivity.class);
			break;
		case R.id.mine_theme_layout:
			// Flips the stored flag and broadcasts the change; nothing here redraws this screen.
			AppPrefs.setTheme(this, !AppPrefs.getTheme(this));
			sendBroadcast(new Intent("com.calsabex.yorkbbs.tab.theme"));
			break;
		case R.id.mine_help_layout:
			Intent help = new Intent(this, WebViewActivity.class);
			// The help page's address is passed under "url".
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
