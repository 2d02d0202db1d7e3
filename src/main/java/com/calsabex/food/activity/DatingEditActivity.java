/*
 * Collects a dating profile for the intent's category. Age, height and weight cannot be typed;
 * tapping them opens a wheel dialog whose text is reduced to its digits. Picked pictures get a
 * strip cell each, and a snapshot of all paths goes to DatingImageUploadTask. Publishing clears
 * picList and starts DatingPublishTask. The package-visible fields (the edits, uploadedImages,
 * picList, currentImageView, counters) are the state those tasks share with the form.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.widget.AgeSelectDialog;
import com.calsabex.food.widget.HeightPickerDialog;
import com.calsabex.food.widget.LoadingDialog;
import com.calsabex.food.widget.OnAgeSelectedListener;
import com.calsabex.food.widget.OnHeightSelectedListener;
import com.calsabex.food.widget.OnWeightSelectedListener;
import com.calsabex.food.widget.ProcessImageView;
import com.calsabex.food.widget.WeightPickerDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.local.photo.AlbumActivity;

/**
 * 发布征婚交友: the profile form of "category": gender, aim (征婚/交友), declaration, age, height,
 * weight (picked on wheels: AgeSelectDialog, HeightPickerDialog, WeightPickerDialog; the numbers
 * are kept without their units), title, text, contacts and pictures. Pictures upload as soon as they are picked
 * (DatingImageUploadTask) and the post (DatingPublishTask) sends their names.
 */
public class DatingEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that onActivityResult checks for the album result.
	 */
	private static final int PICK_IMAGES = 2;

	ParentCategory category;
	CompoundButton firstDatingTypeButton, boyButton;
	EditText declarationEdit, ageEdit, heightEdit, weightEdit, titleEdit, telEdit, contentEdit, contactsEdit;
	LoadingDialog loadingDialog;
	ViewGroup imageContainer;
	ProcessImageView currentImageView;
	int imageCount, uploadIndex;
	/** Picked path → uploaded image name ("" until uploaded), in picking order. */
	Map<String, String> uploadedImages = new LinkedHashMap<String, String>();
	String picList = "";
	/**
	 * Picking order. The size before an add becomes the cell tag, so tag n shows
	 * imagePaths.get(n).
	 */
	private final ArrayList<String> imagePaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dating_edit);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		((TextView) findViewById(R.id.tvTitle)).setText(category.getName());
		firstDatingTypeButton = (CompoundButton) findViewById(R.id.firstDatingTypeButton);
		boyButton = (CompoundButton) findViewById(R.id.boyButton);
		declarationEdit = (EditText) findViewById(R.id.declarationEdit);
		ageEdit = (EditText) findViewById(R.id.ageEdit);
		heightEdit = (EditText) findViewById(R.id.heightEdit);
		weightEdit = (EditText) findViewById(R.id.weightEdit);
		titleEdit = (EditText) findViewById(R.id.titleEdit);
		telEdit = (EditText) findViewById(R.id.telEdit);
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		contactsEdit = (EditText) findViewById(R.id.contactsEdit);
		imageContainer = (ViewGroup) findViewById(R.id.picContainer);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.btnPublish).setOnClickListener(this);
		findViewById(R.id.btnAddPic).setOnClickListener(this);
		// Not focusable, so a tap reaches onClick and opens the wheel instead of a keyboard; the
		// fields change only through the dialogs.
		for (EditText picked : new EditText[] {ageEdit, heightEdit, weightEdit}) {
			picked.setFocusable(false);
			picked.setOnClickListener(this);
		}
	}

	/** The number of a wheel's text, e.g. "25岁" → "25", "170cm" → "170"; null (nothing scrolled) → null. */
	private static String number(String picked) {
		// Every non-digit is removed. "25岁" gives "25", while text with no digits gives "", not
		// null, so that value would clear the field.
		return picked == null ? null : picked.replaceAll("[^0-9]", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ageEdit:
			AgeSelectDialog ageDialog = new AgeSelectDialog(this);
			ageDialog.setOnAgeSelectedListener(new OnAgeSelectedListener() {
				@Override
				public void onAgeSelected(String age) {
					// A null pick leaves the field's previous value in place.
					if (number(age) != null) ageEdit.setText(number(age));
				}
			});
			ageDialog.show();
			break;
		case R.id.heightEdit:
			HeightPickerDialog heightDialog = new HeightPickerDialog(this);
			heightDialog.setHeightListener(new OnHeightSelectedListener() {
				@Override
				public void onHeightSelected(String amount) {
					if (number(amount) != null) heightEdit.setText(number(amount));
				}
			});
			heightDialog.show();
			break;
		case R.id.weightEdit:
			WeightPickerDialog weightDialog = new WeightPickerDialog(this);
			weightDialog.setWeightListener(new OnWeightSelectedListener() {
				@Override
				public void onWeightSelected(String amount) {
					if (number(amount) != null) weightEdit.setText(number(amount));
				}
			});
			weightDialog.show();
			break;
		case R.id.btnAddPic:
			// Unlike the restaurant form, no "max" extra is passed and no count is checked here.
			startActivityForResult(new Intent(this, AlbumActivity.class), PICK_IMAGES);
			break;
		case R.id.btnPublish:
			// picList is cleared before every publish, so a repeated attempt starts from an empty
			// string.
			picList = "";
			new DatingPublishTask(this).execute(new String[0]);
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
			// A path picked again on a later visit gets no second cell or map entry.
			if (uploadedImages.containsKey(path)) {
				continue;
			}
			// The tag is this path's index in imagePaths; R.id.iv_test is the id given to the
			// cell's ProcessImageView.
			imageContainer.addView(CommunityEdit.pictureCell(this, path, imagePaths.size(), R.id.iv_test), CommunityEdit.cellSize());
			imagePaths.add(path);
			uploadedImages.put(path, "");
		}
		// The copied list holds every path so far, and later picks cannot change what the task
		// holds.
		new DatingImageUploadTask(this).execute(new List[] {new ArrayList<String>(imagePaths)});
	}
}
