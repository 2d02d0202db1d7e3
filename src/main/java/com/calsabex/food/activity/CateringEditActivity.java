/*
 * Collects a new restaurant post for the intent's category. onCreate binds the form, wires the
 * three buttons and starts ContactLoadTask. Picking opens AlbumActivity, capped at ten pictures in
 * all. onActivityResult adds a strip cell for each new path and hands a snapshot of every path to
 * ImageUploadTask; the publish button starts PublishTask. The fields are package-visible so those
 * tasks can read and update the form and the upload state.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.ProcessImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.local.photo.AlbumActivity;

/**
 * 添加商户: the form of a new restaurant in "category". The poster's phone and address are filled in
 * first (ContactLoadTask); photos upload as soon as they are picked (ImageUploadTask) and the post
 * (PublishTask) sends their names.
 */
public class CateringEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * PICK_IMAGES is the request code that onActivityResult checks; MAX_IMAGES bounds the total
	 * across all album visits, not one visit.
	 */
	private static final int PICK_IMAGES = 2;
	private static final int MAX_IMAGES = 10;

	ParentCategory category;
	EditText titleEdit, addressEdit, telEdit, contentEdit;
	ViewGroup imageContainer;
	ProcessImageView progressView;
	int imageCount, uploadIndex;
	/** Picked path → uploaded image name ("" until uploaded), in picking order. */
	Map<String, String> uploadedPics = new LinkedHashMap<String, String>();
	String picList = "";
	/**
	 * imagePaths keeps picking order, and its size before an add becomes the new cell's tag, so
	 * the cell tagged n shows imagePaths.get(n).
	 */
	private final List<String> imagePaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catering_edit);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		if (category != null) ((TextView) findViewById(R.id.tv_category)).setText(category.getName());
		titleEdit = (EditText) findViewById(R.id.et_title);
		addressEdit = (EditText) findViewById(R.id.et_address);
		telEdit = (EditText) findViewById(R.id.et_tel);
		contentEdit = (EditText) findViewById(R.id.et_content);
		imageContainer = (ViewGroup) findViewById(R.id.image_container);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_publish).setOnClickListener(this);
		findViewById(R.id.btn_add_image).setOnClickListener(this);
		new ContactLoadTask(this).execute(new String[0]);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_add_image) {
			// The check counts pictures already in the strip, so a form holding ten refuses before
			// the album opens.
			if (imagePaths.size() >= MAX_IMAGES) {
				CustomToast.showMessage(this, "最多添加10张照片");
				return;
			}
			Intent intent = new Intent(this, AlbumActivity.class);
			// Example: with 3 pictures already picked, "max" is 7, so the total can stay at ten.
			intent.putExtra("max", MAX_IMAGES - imagePaths.size());
			startActivityForResult(intent, PICK_IMAGES);
		} else if (v.getId() == R.id.btn_publish) {
			new PublishTask(this).execute(new Void[0]);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a missing result Intent leaves the strip and
		// the upload state untouched.
		if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
			return;
		}
		for (String path : data.getStringArrayListExtra("paths")) {
			// A path chosen again on a later album visit is skipped, so it gets no second cell and
			// no second map entry.
			if (uploadedPics.containsKey(path)) {
				continue;
			}
			FrameLayout cell = new FrameLayout(this);
			// The tag is set before imagePaths.add, so it equals this path's index in the list.
			cell.setTag(imagePaths.size());
			ProcessImageView image = new ProcessImageView(this);
			image.setId(R.id.iv_progress);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(BitmapFactory.decodeFile(path));
			cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The cell is 160 px wide and fills the strip's height, with an 8 px gap on its right,
			// the same size as CommunityEdit.cellSize.
			LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(160, ViewGroup.LayoutParams.MATCH_PARENT);
			size.rightMargin = 8;
			imageContainer.addView(cell, size);
			imagePaths.add(path);
			uploadedPics.put(path, "");
		}
		// The list is copied, so later picks do not change the list the running task holds; it
		// contains every path so far, not only the new ones.
		new ImageUploadTask(this).execute(new List[] { new ArrayList<String>(imagePaths) });
	}
}
