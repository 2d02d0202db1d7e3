/*
 * Writes a comment with a score, text and photos. Each added photo goes into the ordered paths
 * list and into picUrlMap, which rejects duplicates, and gets a cell tagged with its index. submit
 * checks for a session and reads the rating. While uploadIndex is below the number of paths, it
 * runs CategoryPicUploadTask over paths and starts CommentPostTask from that task's onPostExecute
 * only once uploadIndex equals picCount. Otherwise it posts straight away. uploadIndex, picCount
 * and uploadedPics are shared with those tasks, and no code in this file changes the two counters.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.PhotoHelper;
import com.calsabex.food.util.PhotoPicker;
import com.calsabex.food.widget.ProcessImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a comment on a restaurant: a score, the text and photos (extras "itemid", "cid", "title",
 * "hasImg"). The photos are uploaded first, then the comment is posted with their names; a posted
 * comment returns RESULT_OK.
 */
public class CategoryDetailCommentActivity extends BaseActivity implements View.OnClickListener {

	String itemId, cid, title;
	int score;
	EditText commentEdit;
	RatingBar ratingBar;
	/**
	 * Both counters start at 0 and are only read here. submit compares uploadIndex with
	 * paths.size() to decide whether anything is left to upload.
	 */
	int picCount, uploadIndex;
	ViewGroup picLayout;
	ProcessImageView processImageView;
	/** The chosen photos: local path → the path itself until the photo is uploaded. */
	Map<String, String> picUrlMap = new HashMap<String, String>();
	/** The uploaded photos: local path → the name the server gave it. */
	Map<String, String> uploadedPics = new HashMap<String, String>();
	String picListText = "";
	List<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_detail_comment);
		itemId = getIntent().getStringExtra("itemid");
		cid = getIntent().getStringExtra("cid");
		title = getIntent().getStringExtra("title");
		// The title goes through Html.fromHtml, so markup in it is shown as formatting, not as
		// tags.
		if (!TextUtils.isEmpty(title)) ((TextView) findViewById(R.id.comment_title)).setText(Html.fromHtml(title));
		commentEdit = (EditText) findViewById(R.id.comment_edit);
		ratingBar = (RatingBar) findViewById(R.id.comment_rating);
		picLayout = (ViewGroup) findViewById(R.id.comment_pics);
		// The photo row is hidden unless the caller passes "hasImg" as true, and the default is
		// false.
		findViewById(R.id.comment_photo_row).setVisibility(getIntent().getBooleanExtra("hasImg", false) ? View.VISIBLE : View.GONE);
		findViewById(R.id.comment_back).setOnClickListener(this);
		findViewById(R.id.comment_submit).setOnClickListener(this);
		findViewById(R.id.comment_add_photo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.comment_back) {
			finish();
		} else if (id == R.id.comment_add_photo) {
			// Passes how many photos are already chosen to the picker.
			PhotoPicker.showPhotoPickerWithLimit(this, paths.size());
		} else if (id == R.id.comment_submit) {
			submit();
		}
	}

	/** Needs a session; uploads the photos not sent yet, then posts. */
	void submit() {
		if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// The cast truncates, so a rating of 3.5 becomes a score of 3.
		score = (int) ratingBar.getRating();
		// With 3 photos and uploadIndex at 3, every photo is already handled and the comment is
		// posted straight away.
		if (uploadIndex < paths.size()) {
			new CategoryPicUploadTask(this) {
				@Override
				protected void onPostExecute(Void result) {
					// The comment is posted only when the counters match after the upload run;
					// otherwise this run ends without posting.
					if (uploadIndex == picCount) new CommentPostTask(CategoryDetailCommentActivity.this).execute();
				}
			}.execute(paths);
		} else {
			new CommentPostTask(this).execute();
		}
	}

	/** One cell per photo, tagged with its index, holding its upload progress view. */
	void addPicture(String path) {
		// A path already added is ignored, so it gets no second cell or upload.
		if (picUrlMap.containsKey(path)) return;
		// An 80 dp cell converted to pixels, with a tenth of that as the right-hand gap.
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		ProcessImageView image = new ProcessImageView(this);
		image.setId(R.id.process_image_view);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout cell = new LinearLayout(this);
		// The tag is set before the path is appended, so it equals the path's index in paths: 0
		// for the first photo, 1 for the second.
		cell.setTag(paths.size());
		cell.setPadding(0, 0, size / 10, 0);
		cell.addView(image, new LinearLayout.LayoutParams(size, size));
		picLayout.addView(cell);
		ImageLoader2.displayImage("file://" + path, image, R.drawable.banner);
		paths.add(path);
		picUrlMap.put(path, path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) return;
		// Request 2 brings a "paths" list, the camera uses PhotoHelper.cameraPath and an album Uri
		// is resolved to a file path, where null adds nothing.
		if (requestCode == 2 && data != null) {
			ArrayList<String> chosen = data.getStringArrayListExtra("paths");
			if (chosen != null) for (String path : chosen) addPicture(path);
		} else if (requestCode == PhotoHelper.REQUEST_CAMERA) {
			addPicture(PhotoHelper.cameraPath);
		} else if (requestCode == PhotoHelper.REQUEST_ALBUM && data != null) {
			String path = PhotoPicker.getFilePath(this, data.getData());
			if (path != null) addPicture(path);
		}
	}
}
