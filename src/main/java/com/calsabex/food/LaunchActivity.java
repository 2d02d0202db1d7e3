/*
 * Splash screen shown at startup: it registers itself with AppGl, registers the stored user with
 * the chat service when a uid exists, and starts ParentCategoryTask. jumpToMain opens MainActivity
 * two seconds later with the categories list and finishes the splash. Pressing Back twice within
 * two seconds exits the whole app.
 */
package com.calsabex.food;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.cache.ParentCategoryDao;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends BaseActivity implements View.OnClickListener {

	ArrayList<ParentCategory> categories;
	ArrayList<ParentCategory> subCategories;
	ParentCategoryDao cacheHelper;
	List<String> parentCids = new ArrayList<String>();
	private ImageView splashImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		cacheHelper = ParentCategoryDao.getInstance(this);
		AppGl.getInstance().addActivity(this);
		initViews();
		initData();
	}

	private void initViews() {
		 splashImage = (ImageView)this.findViewById(R.id.imgLaunchSplash);
	}
	
	
	private void initData() {
		registerJPush();
		ParentCategoryTask task = new ParentCategoryTask(
				LaunchActivity.this);
		task.execute(new Void[0]);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * jmessage注册
	 */
	private void registerJPush() {
		// Skipped when no uid is stored; the result callback is empty, so a failed registration
		// goes unnoticed.
		if (!TextUtils.isEmpty(AppPrefs.getUid(this))) {
			JMessageClient.register(AppPrefs.getUid(this),
					AppPrefs.getUid(this) + "yorkbbs", new BasicCallback() {
						@Override
						public void gotResult(int status, String desc) {
						}
					});
		}
	}

	final void jumpToMain() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			// categories is read when the runnable runs, not when jumpToMain is called, and
			// MainActivity calls get(0) on it, so it must hold at least one entry by then.
			public void run() {
				Intent intent = new Intent(LaunchActivity.this,
						MainActivity.class);
				intent.putExtra("list", categories);
				startActivity(intent);
				finish();
			}
		}, 2000); // 延时2秒
	}
	
	private long lastBackPressTime = 0;

	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	// lastBackPressTime starts at 0, so the first press always shows the hint. Presses
	        	// at 10000 and 11500 ms differ by 1500 ≤ 2000 and exit, while 10000 and 12500 only
	        	// show the hint again.
	        	if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					lastBackPressTime = System.currentTimeMillis();
					CustomToast.showMessage(this, "再按一次退出多伦多美食");
	        	}else {
	        		AppGl.getInstance().exitApp();
				}
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
