/*
 * Collects a for-sale post and uploads pictures before it is published. Each album result adds one
 * cell per new path, tagged with that path's index in paths. It then starts SecondPicUploadTask
 * with a copy of every path chosen so far. Publishing is refused while uploadIndex is below
 * uploadTotal. Otherwise the phone and address are saved to AppPrefs, picList is cleared and
 * SecondPublishTask runs. saleType tracks the position of the checked radio button within its
 * group.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.ProcessImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import lib.local.photo.AlbumActivity;

/**
 * 发布二手: title, description, price, sale type, address, phone and pictures for the intent's
 * "category". Pictures upload as soon as they are chosen; the phone and address are kept for the
 * next post.
 */
public class SecondEditActivity1 extends BaseActivity implements View.OnClickListener {

	/**
	 * The request code that onActivityResult matches against the album screen's reply.
	 */
	private static final int REQUEST_ALBUM = 2;
	private static final int MAX_PICS = 10;

	ParentCategory category;
	EditText titleEdit, descriptionEdit, priceEdit, addressEdit, phoneEdit;
	/** 0 出售, 1 求购, 2 赠送, 3 交换. */
	int saleType = 0;
	ViewGroup picContainer;
	ProcessImageView progressView;
	/**
	 * Publishing waits while uploadIndex < uploadTotal. Both start at 0, so a post with no
	 * pictures can publish at once.
	 */
	int uploadIndex, uploadTotal;
	/** Chosen path → uploaded picture name (empty until uploaded), in the order chosen. */
	Map<String, String> uploadedPics = new LinkedHashMap<String, String>();
	String picList = "";
	/**
	 * The chosen paths, in order. A path's index in this list is its cell's tag, and the list's
	 * size caps how many more the album may return.
	 */
	private final ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_edit);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		((TextView) findViewById(R.id.tvTitle)).setText(category.getName());
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.btnPublish).setOnClickListener(this);
		findViewById(R.id.btnAddPic).setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.titleEdit);
		descriptionEdit = (EditText) findViewById(R.id.descriptionEdit);
		priceEdit = (EditText) findViewById(R.id.priceEdit);
		addressEdit = (EditText) findViewById(R.id.addressEdit);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		picContainer = (ViewGroup) findViewById(R.id.picContainer);
		addressEdit.setText(AppPrefs.getSecondAddress(this));
		phoneEdit.setText(AppPrefs.getSecondTel(this));
		((RadioGroup) findViewById(R.id.typeGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// saleType is the checked button's position among the group's children. The
				// buttons must therefore be the group's only children, in the order 出售, 求购, 赠送,
				// 交换.
				saleType = group.indexOfChild(group.findViewById(checkedId));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btnAddPic:
			if (paths.size() >= MAX_PICS) {
				CustomToast.showMessage(this, "最多添加10张照片");
			} else {
				Intent intent = new Intent(this, AlbumActivity.class);
				// The album is told how many pictures are still free; for example, 3 chosen leaves
				// 7.
				intent.putExtra("max", MAX_PICS - paths.size());
				startActivityForResult(intent, REQUEST_ALBUM);
			}
			break;
		case R.id.btnPublish:
			if (uploadIndex < uploadTotal) {
				CustomToast.showMessage(this, "图片正在上传，请稍候");
				break;
			}
			// The phone and address are saved before the task starts, so they prefill the next
			// form even if this post fails.
			AppPrefs.setSecondTel(this, phoneEdit.getText().toString());
			AppPrefs.setSecondAddress(this, addressEdit.getText().toString());
			// Cleared before SecondPublishTask starts, so each attempt begins with an empty
			// picture list.
			picList = "";
			new SecondPublishTask(this).execute();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, results for other requests and missing data leave the form unchanged.
		if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<String> chosen = data.getStringArrayListExtra("paths");
		if (chosen == null || chosen.isEmpty()) {
			return;
		}
		for (String path : chosen) {
			// A path that was already chosen is skipped, so it gets no second cell and no second
			// upload entry.
			if (uploadedPics.containsKey(path)) {
				continue;
			}
			View cell = getLayoutInflater().inflate(R.layout.item_second_pic, picContainer, false);
			// SecondPicUploadTask finds each picture's cell by its index in paths
			cell.setTag(paths.size());
			ImageLoader2.displayImage("file://" + path, (ProcessImageView) cell.findViewById(R.id.readpackages_image));
			picContainer.addView(cell);
			// The path is appended only after its tag is set, so the first picture's tag is 0, the
			// second's is 1, and so on.
			paths.add(path);
			uploadedPics.put(path, "");
		}
		// The task gets a copy of every path, old and new. Later picks change paths but not the
		// list the task is working on.
		new SecondPicUploadTask(this).execute(new ArrayList<String>(paths));
	}
}
