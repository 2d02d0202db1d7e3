/*
 * Composes a new topic for the forum passed as "forum". onCreate restores that forum's draft
 * pictures into picStore, whose map getUploadedPics hands to the photo strip. Picking photos adds
 * them to TopicPhotoFragment and starts UploadPicTask, and the fragment calls back
 * onPhotoCountChanged and onAllPhotosRemoved to drive the counter. Users picked in AtUserActivity
 * are appended to the content as mentions, and send() checks login, title and content before
 * SendTopicTask runs.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsabex.food.BaseFragmentActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.bean.TopicDetailDraft;
import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.cache.DraftManager;
import com.calsabex.food.fragment.TopicPhotoFragment;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.local.photo.AlbumActivity;

/**
 * Writes a new topic in the forum given as extra "forum": title, content and up to 10 photos.
 * Photos are uploaded as soon as they are picked; the draft of the forum keeps them until the
 * topic is sent.
 */
public class SendTopicActivity extends BaseFragmentActivity {
	/** Request code of the album picker (as PhotoPicker.showPhotoPickerWithLimit). */
	static final int REQUEST_ALBUM = 2;
	/** Request code of the users to mention. */
	static final int REQUEST_AT = 3;

	NewForumItem forum;
	EditText titleEdit;
	EditText contentEdit;
	TextView photoCountText;
	TopicPicStore picStore;
	DraftManager draftDao;
	TopicPhotoFragment photoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_topic);
		// The forum extra is required, because its fid is read at once to look up the draft.
		forum = (NewForumItem) getIntent().getSerializableExtra("forum");
		draftDao = DraftManager.getInstance();
		TopicDetailDraft draft = draftDao.getDraft(forum.getFid());
		picStore = TopicPicStore.create();
		if (draft != null && draft.getAidsMap() != null) {
			// Copies the draft's uploaded pictures into the store's own map, so pictures uploaded
			// on an earlier visit stay with this topic.
			picStore.getAll().putAll(draft.getAidsMap());
		}

		((TextView) findViewById(R.id.send_topic_forum)).setText(forum.getName());
		titleEdit = (EditText) findViewById(R.id.send_topic_title);
		contentEdit = (EditText) findViewById(R.id.send_topic_content);
		photoCountText = (TextView) findViewById(R.id.send_topic_photo_count);
		findViewById(R.id.send_topic_add_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhotos();
			}
		});
		findViewById(R.id.send_topic_at).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(SendTopicActivity.this, AtUserActivity.class), REQUEST_AT);
			}
		});
		findViewById(R.id.send_topic_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		photoFragment = TopicPhotoFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.send_topic_photos, photoFragment).commit();
	}

	/**
	 * Caps the topic at 10 photos: with 7 already in the strip the album opens with "max" 3, and
	 * at 10 only a toast is shown.
	 */
	void pickPhotos() {
		int exist = photoFragment.getPhotoCount();
		if (exist == 10) {
			CustomToast.showMessage(this, "最多添加10张照片");
			return;
		}
		Intent intent = new Intent(this, AlbumActivity.class);
		intent.putExtra("max", 10 - exist);
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * The checks run in order and stop at the first failure: no session sends the user to
	 * LoginActivity, then an empty trimmed title shows a toast, then empty content shows a toast.
	 */
	void send() {
		if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
			CustomToast.showMessage(this, "请输入标题");
			return;
		}
		if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			CustomToast.showMessage(this, "请输入内容");
			return;
		}
		new SendTopicTask(this).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
			List<String> paths = data.getStringArrayListExtra("paths");
			if (paths != null && paths.size() > 0) {
				photoFragment.addPhotos(paths);
				// The upload gets its own copy of the paths, so the fragment's list and the task's
				// list are different objects.
				new UploadPicTask(this).execute(new ArrayList<String>(paths));
			}
		} else if (requestCode == REQUEST_AT && resultCode == RESULT_OK && data != null) {
			List<String> users = data.getStringArrayListExtra("users");
			if (users != null) {
				for (String user : users) {
					// Each picked user is appended as "@name ", so picking "a" and "b" adds "@a @b
					// " to the end of the content.
					contentEdit.append("@" + user + " ");
				}
			}
		}
	}

	public NewForumItem getForum() {
		return forum;
	}

	/** The uploaded pictures, shared with the photo strip. */
	public Map<String, TopicPicRes> getUploadedPics() {
		return picStore.getAll();
	}

	/**
	 * Called when the last photo is removed; the counter is hidden rather than showing 0.
	 */
	public void onAllPhotosRemoved() {
		photoCountText.setVisibility(View.GONE);
	}

	public void onPhotoCountChanged(int count) {
		photoCountText.setVisibility(View.VISIBLE);
		photoCountText.setText(String.valueOf(count));
	}
}
