/*
 * Composes a private message. Tapping the receivers line opens PMUserActivity for a result; the
 * picked names replace receiverList and are shown joined by ", ". The send button passes the same
 * names, joined by "," with no space, to SendPMTask, and an optional "content" extra pre-fills the
 * message box.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 写私信: a message to one or more users chosen from PMUserActivity; extra "content" starts the
 * message with that text. SendPMTask sends it to all of them at once (msgto = their names joined
 * by commas).
 */
public class SendPMActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult checks before it reads the picked users.
	 */
	static final int PICK_USERS = 1;

	EditText messageEdit;
	TextView receiverText;
	List<String> receiverList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_pm_layout);
		messageEdit = (EditText) findViewById(R.id.send_pm_message);
		receiverText = (TextView) findViewById(R.id.send_pm_receivers);
		String content = getIntent().getStringExtra("content");
		if (content != null) {
			messageEdit.setText(content);
		}
		findViewById(R.id.send_pm_back_button).setOnClickListener(this);
		findViewById(R.id.send_pm_send_button).setOnClickListener(this);
		receiverText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_pm_back_button:
			onBackPressed();
			break;
		case R.id.send_pm_receivers:
			startActivityForResult(new Intent(this, PMUserActivity.class), PICK_USERS);
			break;
		case R.id.send_pm_send_button:
			// With receivers ["a", "b"] the task gets "a,b"; if no receivers have been picked yet,
			// it gets an empty string.
			new SendPMTask(this).execute(TextUtils.join(",", receiverList));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_USERS && resultCode == RESULT_OK && data != null) {
			// The picked list replaces the earlier one rather than adding to it, so picking again
			// starts the receivers over.
			receiverList = data.getStringArrayListExtra("users");
			receiverText.setText(TextUtils.join(", ", receiverList));
		}
	}
}
