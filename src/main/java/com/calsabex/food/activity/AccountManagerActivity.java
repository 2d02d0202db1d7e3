/*
 * Shows and edits the signed-in user's profile. onCreate finds the views and starts
 * UserInfoLoadTask, which fills the form by calling showUserInfo. Edits stay in the views, with
 * dialogs for sex and birthday, until the save button runs UpdateUserTask, and only when
 * checkNetwork passes. Tapping the avatar opens PhotoPicker. The camera or album result returns
 * through onActivityResult, which gives AvatarUploadTask a one-item list of file paths.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.UserInfo;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.util.PhotoHelper;
import com.calsabex.food.util.PhotoPicker;
import com.calsabex.food.widget.DateSelectDialog;
import com.calsabex.food.widget.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料: the signed-in user's profile (UserInfoLoadTask), edited and saved (UpdateUserTask), and
 * the avatar, taken with the camera or chosen from the album (AvatarUploadTask).
 */
public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The index matches the sex value showUserInfo reads: "1" gives 男, "2" gives 女, and anything
	 * else, null included, gives 保密.
	 */
	private static final String[] SEXES = { "保密", "男", "女" };

	ImageView avatarImage;
	TextView usernameText;
	EditText nicknameEdit;
	TextView sexEdit;
	TextView birthdayEdit;
	EditText moodEdit;
	EditText relationEdit;
	Map<String, String> params = new HashMap<String, String>();
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manager_layout);
		avatarImage = (ImageView) findViewById(R.id.profile_avatar_image);
		usernameText = (TextView) findViewById(R.id.profile_username_text);
		nicknameEdit = (EditText) findViewById(R.id.profile_nickname_edit);
		sexEdit = (TextView) findViewById(R.id.profile_sex_edit);
		birthdayEdit = (TextView) findViewById(R.id.profile_birthday_edit);
		moodEdit = (EditText) findViewById(R.id.profile_mood_edit);
		relationEdit = (EditText) findViewById(R.id.profile_relation_edit);
		findViewById(R.id.profile_back_button).setOnClickListener(this);
		findViewById(R.id.profile_save_button).setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		sexEdit.setOnClickListener(this);
		birthdayEdit.setOnClickListener(this);
		// The form stays empty until this task hands its result to showUserInfo.
		new UserInfoLoadTask(this).execute();
	}

	/** Fills the form from the loaded profile; sex "1"/"2" shows as 男/女. */
	void showUserInfo(UserInfo userInfo) {
		ImageLoader2.displayImage(userInfo.getIcon(), avatarImage, R.drawable.head_icon);
		usernameText.setText(userInfo.getUsername());
		nicknameEdit.setText(userInfo.getNickname());
		String sex = userInfo.getSex();
		// The equals calls are made on the literals, so a null sex falls through to 保密 without an
		// exception.
		sexEdit.setText("1".equals(sex) ? SEXES[1] : "2".equals(sex) ? SEXES[2] : SEXES[0]);
		birthdayEdit.setText(userInfo.getBirthday());
		moodEdit.setText(userInfo.getMood());
		relationEdit.setText(userInfo.getRelation());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_back_button:
			onBackPressed();
			break;
		case R.id.profile_save_button:
			if (checkNetwork()) {
				// Saving happens only here. Choosing a sex or a birthday changes just the text
				// views.
				new UpdateUserTask(this).execute();
			}
			break;
		case R.id.profile_avatar_image:
			PhotoPicker.showPhotoPicker(this);
			break;
		case R.id.profile_sex_edit:
			new AlertDialog.Builder(this).setItems(SEXES, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The tapped row's index picks the label directly from SEXES.
					sexEdit.setText(SEXES[which]);
				}
			}).show();
			break;
		case R.id.profile_birthday_edit:
			showDateDialog();
			break;
		default:
			break;
		}
	}

	/** The birthday picker opens on the stored birthday (yyyy-MM-dd) when there is one. */
	private void showDateDialog() {
		DateSelectDialog dialog = new DateSelectDialog(this);
		// For example, "1990-05-07" splits into three parts and the picker opens on 1990, 5, 7.
		// Text in any other shape gives another part count, and the dialog keeps its own starting
		// date.
		String[] ymd = birthdayEdit.getText().toString().split("-");
		if (ymd.length == 3) {
			try {
				dialog.setSelectedDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
			} catch (NumberFormatException e) {
				// A part that isn't a number only loses the preselection; the dialog still opens.
				e.printStackTrace();
			}
		}
		dialog.setOnDateSelectedListener(new OnDateSelectedListener() {
			public void onDateSelected(String year, String month, String day) {
				// Pads month and day to two digits, so 1990, 5, 7 becomes 1990-05-07, the same
				// shape showDateDialog splits again next time.
				birthdayEdit.setText(year + "-" + (month.length() < 2 ? "0" : "") + month + "-"
						+ (day.length() < 2 ? "0" : "") + day);
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or album pick does nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == PhotoHelper.REQUEST_CAMERA) {
			// The camera's file path is read from PhotoHelper.cameraPath, not from the returned
			// Intent.
			path = PhotoHelper.cameraPath;
		} else if (requestCode == PhotoHelper.REQUEST_ALBUM && data != null) {
			// An album pick needs the returned Intent for its Uri, which PhotoPicker turns into a
			// file path.
			path = PhotoPicker.getFilePath(this, data.getData());
		}
		// Other request codes, or a Uri with no resolvable path, leave path empty, and nothing is
		// uploaded.
		if (!TextUtils.isEmpty(path)) {
			List<String> paths = new ArrayList<String>();
			paths.add(path);
			new AvatarUploadTask(this).execute(paths);
		}
	}
}
