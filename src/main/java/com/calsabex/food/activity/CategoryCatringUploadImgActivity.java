/*
 * Collects photos from the picker, the camera or the album into an insertion-ordered map from path
 * to type label, and adds one cell per photo to imageContainer. Tapping a cell's label moves that
 * photo to the next entry in LABELS. Tapping the photo opens CategoryCatringLocalGalleryActivity
 * with the map's keys and values as parallel lists. Submit needs a session and then hands a copy
 * of the map to ImageUploadTask2. The map alone decides the order, skips duplicates and gives the
 * count passed to the picker.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.config.ItemType;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.PhotoHelper;
import com.calsabex.food.util.PhotoPicker;
import com.calsabex.food.widget.ProcessImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Uploads photos to a restaurant (extras "itemid", "cid"): each chosen photo gets a type label
 * (tap the label to change it, tap the photo to look at them full size) and is uploaded with it.
 */
public class CategoryCatringUploadImgActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The order of this array is the order in which a tapped label advances, and the last entry
	 * wraps back to the first.
	 */
	static final String[] LABELS = {ItemType.DEFAULT.getLabel(), ItemType.DISH.getLabel(), ItemType.ENVI.getLabel(),
			ItemType.PRICE.getLabel()};

	String categoryId, itemId;
	ViewGroup imageContainer;
	ProcessImageView progressImageView;
	/** Chosen photos in order: path → type label. */
	LinkedHashMap<String, String> labels = new LinkedHashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_catring_upload_img);
		itemId = getIntent().getStringExtra("itemid");
		categoryId = getIntent().getStringExtra("cid");
		imageContainer = (ViewGroup) findViewById(R.id.upload_images);
		findViewById(R.id.upload_back).setOnClickListener(this);
		findViewById(R.id.upload_submit).setOnClickListener(this);
		findViewById(R.id.upload_pick).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.upload_back) {
			finish();
		} else if (id == R.id.upload_pick) {
			// Passes how many photos are already chosen, so the picker can limit further choices.
			PhotoPicker.showPhotoPickerWithLimit(this, labels.size());
		} else if (id == R.id.upload_submit) {
			// Without a session the login screen opens and nothing is uploaded; with a session but
			// no photos, the tap does nothing.
			if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else if (!labels.isEmpty()) {
				// The task gets a HashMap copy, so later label taps or additions don't change it,
				// and its iteration order need not follow the order of choosing.
				new ImageUploadTask2(this).execute(new HashMap<String, String>(labels));
			}
		}
	}

	/** A cell tagged with the path: the photo with its progress, and its label below. */
	void addImage(final String path) {
		// A path already chosen is skipped, so each photo has exactly one cell and one label.
		if (labels.containsKey(path)) return;
		labels.put(path, ItemType.DEFAULT.getLabel());
		// A 90 dp cell converted to pixels; at density 2.0 it is 180 px, with an 18 px gap on the
		// right.
		int size = (int) (90 * getResources().getDisplayMetrics().density);
		LinearLayout cell = new LinearLayout(this);
		cell.setOrientation(LinearLayout.VERTICAL);
		// The path is kept as the cell's tag, so the cell can be found by its photo.
		cell.setTag(path);
		cell.setPadding(0, 0, size / 10, 0);
		ProcessImageView image = new ProcessImageView(this);
		// Every cell's image gets this same id, so it can only be told apart by searching inside
		// its own cell, not across the activity.
		image.setId(R.id.upload_progress);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader2.displayImage("file://" + path, image, R.drawable.banner);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGallery(path);
			}
		});
		cell.addView(image, new LinearLayout.LayoutParams(size, size));
		final TextView label = new TextView(this);
		label.setGravity(Gravity.CENTER);
		label.setText(labels.get(path));
		label.setPadding(0, size / 10, 0, size / 10);
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances to the next label and wraps. DEFAULT at index 0 becomes DISH at 1, and
				// PRICE at 3 becomes (3 + 1) % 4 = 0, DEFAULT. A label not in LABELS gives -1 + 1
				// = 0, DEFAULT.
				int next = (Arrays.asList(LABELS).indexOf(labels.get(path)) + 1) % LABELS.length;
				labels.put(path, LABELS[next]);
				label.setText(LABELS[next]);
			}
		});
		cell.addView(label, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
		imageContainer.addView(cell);
	}

	/** The local full-size view of the chosen photos, at this one. */
	void openGallery(String path) {
		// A LinkedHashMap's keys and values iterate in the same insertion order, so the paths and
		// labels lists line up by index, and position is the tapped photo's index in them.
		ArrayList<String> paths = new ArrayList<String>(labels.keySet());
		Intent intent = new Intent(this, CategoryCatringLocalGalleryActivity.class);
		intent.putStringArrayListExtra("paths", paths);
		intent.putStringArrayListExtra("labels", new ArrayList<String>(labels.values()));
		intent.putExtra("position", paths.indexOf(path));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks add nothing.
		if (resultCode != RESULT_OK) return;
		// Request 2 returns a "paths" list, the camera result uses the path PhotoHelper.cameraPath
		// holds, and an album result is resolved from its Uri to a file path, where null adds
		// nothing.
		if (requestCode == 2 && data != null) {
			ArrayList<String> chosen = data.getStringArrayListExtra("paths");
			if (chosen != null) for (String path : chosen) addImage(path);
		} else if (requestCode == PhotoHelper.REQUEST_CAMERA) {
			addImage(PhotoHelper.cameraPath);
		} else if (requestCode == PhotoHelper.REQUEST_ALBUM && data != null) {
			String path = PhotoPicker.getFilePath(this, data.getData());
			if (path != null) addImage(path);
		}
	}
}
