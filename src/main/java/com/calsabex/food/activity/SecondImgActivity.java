package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.ProcessImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import lib.local.photo.AlbumActivity;

/**
 * 二手图片: the picture step of a for-sale post for the intent's "category". Chosen pictures
 * upload at once; 完成 returns RESULT_OK with the uploaded names as the String ArrayList "pics".
 */
public class SecondImgActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_ALBUM = 2;
	private static final int MAX_PICS = 10;

	ParentCategory category;
	ViewGroup picContainer;
	ProcessImageView progressView;
	int uploadIndex, uploadTotal;
	/** Chosen path → uploaded picture name (empty until uploaded), in the order chosen. */
	Map<String, String> uploadedPics = new LinkedHashMap<String, String>();
	private final ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_img);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		((TextView) findViewById(R.id.tvTitle)).setText(category.getName());
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.btnAddPic).setOnClickListener(this);
		findViewById(R.id.btnDone).setOnClickListener(this);
		picContainer = (ViewGroup) findViewById(R.id.picContainer);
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
				intent.putExtra("max", MAX_PICS - paths.size());
				startActivityForResult(intent, REQUEST_ALBUM);
			}
			break;
		case R.id.btnDone:
			if (uploadIndex < uploadTotal) {
				CustomToast.showMessage(this, "图片正在上传，请稍候");
				break;
			}
			ArrayList<String> pics = new ArrayList<String>();
			for (String name : uploadedPics.values()) {
				if (name.length() > 0) {
					pics.add(name);
				}
			}
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("pics", pics));
			finish();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<String> chosen = data.getStringArrayListExtra("paths");
		if (chosen == null || chosen.isEmpty()) {
			return;
		}
		for (String path : chosen) {
			if (uploadedPics.containsKey(path)) {
				continue;
			}
			View cell = getLayoutInflater().inflate(R.layout.item_second_pic, picContainer, false);
			// SecondImgUploadTask finds each picture's cell by its index in paths
			cell.setTag(paths.size());
			ImageLoader2.displayImage("file://" + path, (ProcessImageView) cell.findViewById(R.id.readpackages_image));
			picContainer.addView(cell);
			paths.add(path);
			uploadedPics.put(path, "");
		}
		new SecondImgUploadTask(this).execute(new ArrayList<String>(paths));
	}
}
