/*
 * Collects a username, password and e-mail, and starts RegistTask when the network check passes.
 * RegistTask is built with this activity and executed with no arguments, so the form values exist
 * only in the three EditText fields.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;

/**
 * 注册: a username, password and e-mail sent by RegistTask. The account is activated by e-mail, so
 * the screen stays open after a success.
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

	EditText usernameEdit;
	EditText passwordEdit;
	EditText emailEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		usernameEdit = (EditText) findViewById(R.id.regist_username);
		passwordEdit = (EditText) findViewById(R.id.regist_password);
		emailEdit = (EditText) findViewById(R.id.regist_email);
		ImageView backView = (ImageView) findViewById(R.id.regist_back_button);
		Button registButton = (Button) findViewById(R.id.regist_button);
		backView.setOnClickListener(this);
		registButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_back_button:
			onBackPressed();
			break;
		case R.id.regist_button:
			// If checkNetwork returns false, no task starts; any message shown in that case comes
			// from checkNetwork.
			if (checkNetwork()) {
				// A new task on each tap, so repeated taps start separate requests.
				new RegistTask(this).execute();
			}
			break;
		default:
			break;
		}
	}
}
