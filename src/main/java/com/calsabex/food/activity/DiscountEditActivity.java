/*
 * Collects a new discount for the intent's category. onCreate binds the form and starts
 * ContactInfoLoadTask. The start date comes from a DatePickerDialog as yyyy-MM-dd. Picked pictures
 * get a strip cell each, and all picked paths go to DiscountImageUploadTask; publish starts
 * DiscountPublishTask. discountTypes, typeAdapter, typeSpinner's contents, loadingDialog and the
 * upload fields are package-visible and not filled here; the tasks share them with the form.
 */
package com.calsabex.food.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.DiscountType;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.widget.LoadingDialog;
import com.calsabex.food.widget.ProcessImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lib.local.photo.AlbumActivity;

/**
 * 发布优惠: the form of a new discount of "category". The poster's contacts are filled in first
 * (ContactInfoLoadTask, then the types, DiscountTypeLoadTask); pictures upload as soon as they are
 * picked (DiscountImageUploadTask) and the post (DiscountPublishTask) sends their names.
 */
public class DiscountEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that onActivityResult checks for the album result.
	 */
	private static final int PICK_IMAGES = 2;

	ParentCategory category;
	EditText titleEdit, telEdit, contentEdit, contactsEdit;
	TextView startTimeText;
	/**
	 * Starts at 1 and is not changed in this class.
	 */
	int discountType = 1;
	List<DiscountType> discountTypes;
	ArrayAdapter<String> typeAdapter;
	Spinner typeSpinner;
	LoadingDialog loadingDialog;
	ViewGroup imageContainer;
	ProcessImageView progressImageView;
	int uploadIndex, uploadTotal;
	/** Picked path → uploaded image name ("" until uploaded), in picking order. */
	Map<String, String> uploadedImages = new LinkedHashMap<String, String>();
	String picList = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_edit);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		titleEdit = (EditText) findViewById(R.id.discount_edit_title);
		telEdit = (EditText) findViewById(R.id.discount_edit_tel);
		contentEdit = (EditText) findViewById(R.id.discount_edit_content);
		contactsEdit = (EditText) findViewById(R.id.discount_edit_contacts);
		startTimeText = (TextView) findViewById(R.id.discount_edit_start);
		typeSpinner = (Spinner) findViewById(R.id.discount_edit_type);
		imageContainer = (ViewGroup) findViewById(R.id.discount_edit_images);
		findViewById(R.id.discount_edit_back).setOnClickListener(this);
		findViewById(R.id.discount_edit_publish).setOnClickListener(this);
		findViewById(R.id.discount_edit_add_image).setOnClickListener(this);
		// The start date is a TextView that opens the date dialog when tapped.
		startTimeText.setOnClickListener(this);
		new ContactInfoLoadTask(this).execute(new String[0]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discount_edit_back:
			finish();
			break;
		case R.id.discount_edit_start:
			// The dialog opens on today's date.
			Calendar today = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months count from 0, so month 0 and day 5 give "-01-05".
					// Locale.US keeps the digits ASCII whatever the device locale is.
					startTimeText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
				}
			}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.discount_edit_add_image:
			startActivityForResult(new Intent(this, AlbumActivity.class), PICK_IMAGES);
			break;
		case R.id.discount_edit_publish:
			new DiscountPublishTask(this).execute(new String[0]);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGES || resultCode != RESULT_OK) {
			return;
		}
		for (String path : data.getStringArrayListExtra("paths")) {
			// A path picked again gets no second cell, and its entry keeps any uploaded name it
			// already has.
			if (uploadedImages.containsKey(path)) {
				continue;
			}
			FrameLayout cell = new FrameLayout(this);
			// The map size before the put equals this path's position in the key order: the first
			// pick gets tag 0 and the next gets tag 1.
			cell.setTag(uploadedImages.size());
			ProcessImageView image = new ProcessImageView(this);
			image.setId(R.id.iv_progress);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(BitmapFactory.decodeFile(path));
			cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The cell is 160 px wide and fills the strip's height with an 8 px gap, matching
			// CommunityEdit.cellSize.
			LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(160, ViewGroup.LayoutParams.MATCH_PARENT);
			size.rightMargin = 8;
			imageContainer.addView(cell, size);
			uploadedImages.put(path, "");
		}
		// The LinkedHashMap keeps picking order, so the copied list lists every path picked so far
		// in that order, including ones already uploaded.
		new DiscountImageUploadTask(this).execute(new ArrayList<String>(uploadedImages.keySet()));
	}
}
