/*
 * Runs the form that posts a new event in a category. On create it reads the category, wires the
 * inputs and starts `ContactLoadTask2`. Each batch picked in the album adds picture cells and
 * restarts `EventImageUploadTask` over all paths so far. `uploadedImages` maps each path to its
 * uploaded name. Publishing clears `picList` and starts `EventPublishTask`.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.widget.LoadingDialog;
import com.calsabex.food.widget.ProcessImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import lib.local.photo.AlbumActivity;

/**
 * 发布活动: the form of a new event of "category". The poster's contacts are filled in first
 * (ContactLoadTask2); pictures upload as soon as they are picked (EventImageUploadTask) and the
 * post (EventPublishTask) sends their names.
 */
public class EventEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that marks album results in `onActivityResult`.
	 */
	private static final int PICK_IMAGES = 2;

	ParentCategory category;
	String categoryId;
	EditText titleEdit, addressEdit, telEdit, contentEdit, contactsEdit, priceEdit;
	LoadingDialog loadingDialog;
	ViewGroup imageContainer;
	ProcessImageView progressImageView;
	int uploadIndex, uploadTotal;
	/** Picked path → uploaded image name ("" until uploaded), in picking order. */
	Map<String, String> uploadedImages = new LinkedHashMap<String, String>();
	String picList = "";
	/**
	 * Picked paths in order; its size gives the index of the next picture cell.
	 */
	private final ArrayList<String> imagePaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_edit);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		// A "category" extra is required, since `getCid` on a missing one throws.
		categoryId = category.getCid();
		((TextView) findViewById(R.id.tvTitle)).setText(category.getName());
		titleEdit = (EditText) findViewById(R.id.titleEdit);
		addressEdit = (EditText) findViewById(R.id.addressEdit);
		telEdit = (EditText) findViewById(R.id.telEdit);
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		contactsEdit = (EditText) findViewById(R.id.contactsEdit);
		priceEdit = (EditText) findViewById(R.id.priceEdit);
		imageContainer = (ViewGroup) findViewById(R.id.picContainer);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.btnPublish).setOnClickListener(this);
		findViewById(R.id.btnAddPic).setOnClickListener(this);
		new ContactLoadTask2(this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btnAddPic:
			startActivityForResult(new Intent(this, AlbumActivity.class), PICK_IMAGES);
			break;
		case R.id.btnPublish:
			// `picList` is cleared first so each publish starts from an empty list of picture
			// names.
			picList = "";
			new EventPublishTask(this).execute();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from other requests, or a cancelled album, leave the pictures as they were.
		if (requestCode != PICK_IMAGES || resultCode != RESULT_OK) {
			return;
		}
		// On `RESULT_OK` the album is expected to return a "paths" string list.
		for (String path : data.getStringArrayListExtra("paths")) {
			// A path picked again keeps its one cell and its map entry, so it is never added
			// twice.
			if (uploadedImages.containsKey(path)) {
				continue;
			}
			// The cell index is taken before the add. The first picture gets 0, the next 1, and so
			// on.
			imageContainer.addView(CommunityEdit.pictureCell(this, path, imagePaths.size(), R.id.iv_progress),
					CommunityEdit.cellSize());
			imagePaths.add(path);
			uploadedImages.put(path, "");
		}
		// The task gets a copy of every picked path, including ones sent earlier, so later picks
		// cannot change the list it is working on.
		new EventImageUploadTask(this).execute(new ArrayList<String>(imagePaths));
	}
}
