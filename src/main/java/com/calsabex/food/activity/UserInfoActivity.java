/*
 * Shows another user's profile, for the uid in the "spaceid" extra, loaded by LoadUserInfoTask.
 * The follow check box runs AddAttentionTask, but only with a stored session and a working
 * network. In every other case the box is unchecked again. The follows, fans, items and
 * topic-count views each open a list screen for the same uid.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.util.AppPrefs;

/**
 * Another user's page (extra "spaceid" = their uid), loaded by LoadUserInfoTask; the follow box
 * follows them (AddAttentionTask); the rows under the stats open their follows, fans and posts.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Taken from the "spaceid" extra and passed on to every list screen opened from here.
	 */
	String userId;
	ProgressBar progressBar;
	ImageView topBgImage;
	ImageView avatarImage;
	TextView usernameText;
	TextView infoText;
	TextView statsText;
	TextView moodText;
	TextView topicCountText;
	CheckBox attentionCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);
		userId = getIntent().getStringExtra("spaceid");
		progressBar = (ProgressBar) findViewById(R.id.user_info_progress);
		topBgImage = (ImageView) findViewById(R.id.user_info_top_bg);
		avatarImage = (ImageView) findViewById(R.id.user_info_avatar);
		usernameText = (TextView) findViewById(R.id.user_info_username);
		infoText = (TextView) findViewById(R.id.user_info_info);
		statsText = (TextView) findViewById(R.id.user_info_stats);
		moodText = (TextView) findViewById(R.id.user_info_mood);
		topicCountText = (TextView) findViewById(R.id.user_info_topic_count);
		attentionCheck = (CheckBox) findViewById(R.id.user_info_attention);
		findViewById(R.id.user_info_back_button).setOnClickListener(this);
		attentionCheck.setOnClickListener(this);
		findViewById(R.id.user_info_follows).setOnClickListener(this);
		findViewById(R.id.user_info_fans).setOnClickListener(this);
		findViewById(R.id.user_info_items).setOnClickListener(this);
		topicCountText.setOnClickListener(this);
		// The server method name is the task's only argument.
		new LoadUserInfoTask(this).execute("yorkbbs.users.info.spaceid");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_back_button:
			onBackPressed();
			break;
		case R.id.user_info_attention:
			// Following needs an account; without a session the box goes back and login opens.
			if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
				// A CheckBox has already toggled itself when onClick runs. Unchecking it here
				// undoes the tap, because no follow request is sent.
				attentionCheck.setChecked(false);
				startActivity(new Intent(this, LoginActivity.class));
			} else if (checkNetwork()) {
				// The box stops taking clicks once the request has started, so a second tap cannot
				// send it again. Nothing in this activity makes it clickable again.
				new AddAttentionTask(this).execute("yorkbbs.users.attention");
				attentionCheck.setClickable(false);
			} else {
				// With no network the tap is undone and no request is sent.
				attentionCheck.setChecked(false);
			}
			break;
		case R.id.user_info_follows:
		case R.id.user_info_fans:
			// FansListActivity: type "1" whom this user follows, "2" this user's fans.
			Intent fans = new Intent(this, FansListActivity.class);
			// Both rows open FansListActivity and differ only in the type extra.
			fans.putExtra("type", v.getId() == R.id.user_info_follows ? "1" : "2");
			fans.putExtra("spaceid", userId);
			startActivity(fans);
			break;
		case R.id.user_info_items:
			// The user's posted items open in UserCategoryActivity, keyed by the same spaceid.
			startActivity(new Intent(this, UserCategoryActivity.class).putExtra("spaceid", userId));
			break;
		case R.id.user_info_topic_count:
			// The topic count opens MyTopicActivity for this user.
			startActivity(new Intent(this, MyTopicActivity.class).putExtra("spaceid", userId));
			break;
		default:
			break;
		}
	}
}
