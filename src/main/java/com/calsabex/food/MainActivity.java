/*
 * Main screen that hosts five tab activities in a TabHost and switches them from a radio group,
 * using the category list handed over by LaunchActivity. Radio changes and app broadcasts both
 * switch tabs by tag, so the tag strings in initTabs, onCheckedChanged and messageReceiver must
 * stay in sync. It also logs a stored user into the chat service and sets the nickname, shows or
 * hides a message badge on broadcast, and exits the app on a double Back press.
 */
package com.calsabex.food;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.calsabex.food.activity.CategoryCateringActivity;
import com.calsabex.food.activity.CategoryEditItemActivity;
import com.calsabex.food.activity.DiscoverActivity1;
import com.calsabex.food.activity.Mine1Activity;
import com.calsabex.food.activity.NearCateringActivity;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.NetworkUtils;
import com.calsabex.food.util.ResourceUtils;
import com.calsabex.food.widget.CustomToast;

import java.util.ArrayList;

/**
 * Suppresses the deprecation warnings from TabActivity and getTabHost.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener{
	RadioButton bbsRadio;
	RadioButton nearRadio;
	private RadioGroup tabRadioGroup;
	ImageView messageBadge;
	private ArrayList<ParentCategory> categories;
	TabHost tabHost;
	private RadioButton categoryRadio, discoverRadio, mineRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Unchecked cast of the extra that LaunchActivity put under "list"; initTabs calls get(0)
		// on it, so a null or empty list fails at startup.
		categories = (ArrayList<ParentCategory>) getIntent()
				.getSerializableExtra("list");
		AppGl.getInstance().addActivity(this);
		// The receiver is registered before initViews assigns the views it touches; this works
		// only because broadcasts are delivered on the main thread after onCreate returns.
		registerReceivers();
		initViews();
		loginIfNeeded();
	}

	private void initViews() {
		tabRadioGroup = (RadioGroup) this.findViewById(R.id.tabRadioGroup);
		bbsRadio = (RadioButton) this.findViewById(R.id.bbsRadio);
		nearRadio = (RadioButton) this.findViewById(R.id.nearRadio);
		categoryRadio = (RadioButton) this.findViewById(R.id.categoryRadio);
		discoverRadio = (RadioButton) this.findViewById(R.id.discoverRadio);
		mineRadio = (RadioButton) this.findViewById(R.id.mineRadio);
		messageBadge = (ImageView) this.findViewById(R.id.message_badge);
		// The listener is set before initTabs, so categoryRadio.setChecked(true) there already
		// calls onCheckedChanged and selects tab_category.
		tabRadioGroup.setOnCheckedChangeListener(this);
		initTabs();
	}

	private void initTabs() {
		tabHost = getTabHost();
		Intent cateIntent = new Intent(this, CategoryCateringActivity.class);
		// The category, near and bbs tabs all receive the first category; only the near tab also
		// gets from=near.
		cateIntent.putExtra("category", categories.get(0));
		tabHost.addTab(tabHost
				.newTabSpec("tab_category")
				.setIndicator("tab_category")
				.setContent(cateIntent));
		Intent nearIntent = new Intent(this, NearCateringActivity.class);
		 nearIntent.putExtra("category", categories.get(0));
		 nearIntent.putExtra("from", "near"); 
		tabHost.addTab(tabHost.newTabSpec("tab_near").setIndicator("tab_near")
				.setContent(nearIntent));
		Intent bbsIntent = new Intent(this, CategoryEditItemActivity.class);
		bbsIntent.putExtra("category", categories.get(0));
		tabHost.addTab(tabHost
				.newTabSpec("tab_bbs")
				.setIndicator("tab_bbs")
				.setContent(bbsIntent));
		tabHost.addTab(tabHost.newTabSpec("tab_discover")
				.setIndicator("tab_discover")
				.setContent(new Intent(this, DiscoverActivity1.class)));
		tabHost.addTab(tabHost.newTabSpec("tab_mine").setIndicator("tab_mine")
				.setContent(new Intent(this, Mine1Activity.class)));
		categoryRadio.setChecked(true);
		// Selects tab_category directly, in addition to the listener call triggered just above.
		tabHost.setCurrentTabByTag("tab_category");
	}
	private void loginIfNeeded() {
		// Runs only when a uid is stored; when offline, checkNetwork shows a toast and the chat
		// login is skipped.
		if(!TextUtils.isEmpty(AppPrefs.getUid(this)) && checkNetwork()){
			loginJMessage();
		}		
	}
	private void loginJMessage(){
		// the chat password is the user id with a fixed suffix
		JMessageClient.login(AppPrefs.getUid(this), AppPrefs.getUid(this)+"yorkbbs", new BasicCallback() {
		    @Override
		    public void gotResult(int status, String desc) {
		        // Any non-zero status ends here without feedback; on success the nickname stored
		        // in AppPrefs is pushed to the chat profile, and the result of that update is
		        // ignored.
		        if (status != 0) {
		            return;
		        }
		        final UserInfo myInfo = JMessageClient.getMyInfo();
		        myInfo.setNickname(AppPrefs.getName(MainActivity.this));
		        JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
		            	 
		     		    @Override
		     		    public void gotResult(int status, String desc) {
		     		    	
		     		    }
		        });
		    }
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids not listed leave the current tab unchanged.
		switch (checkedId) {
		case R.id.categoryRadio:
			tabHost.setCurrentTabByTag("tab_category");
			break;
		case R.id.bbsRadio:
			tabHost.setCurrentTabByTag("tab_bbs");
			break;
		case R.id.discoverRadio:
			tabHost.setCurrentTabByTag("tab_discover");
			break;
		case R.id.nearRadio:
			tabHost.setCurrentTabByTag("tab_near");
			break;
		case R.id.mineRadio:
			tabHost.setCurrentTabByTag("tab_mine");
			break;
		}
	}



	private long lastBackPressTime = 0;

	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	// Same double-press rule as LaunchActivity: the first press, or one more than 2000
	        	// ms after the last hint, shows a hint; a second press within 2000 ms finishes all
	        	// tracked activities and ends the process.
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
	 private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// bbsRadio.setChecked also triggers onCheckedChanged, which selects tab_bbs a
				// second time.
				if(action.equals("com.calsabex.yorkbbs.goto.bbs")){
					tabHost.setCurrentTabByTag("tab_bbs");
					bbsRadio.setChecked(true);
				}else if(action.equals("com.calsabex.yorkbbs.new.message")){
					messageBadge.setVisibility(View.GONE);
				}else if(action.equals("com.calsabex.yorkbbs.new.hasmessage")){
					messageBadge.setVisibility(View.VISIBLE);
				}
				

			}

		};
		public void registerReceivers() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.calsabex.yorkbbs.goto.bbs");
			intentFilter.addAction("com.calsabex.yorkbbs.new.message");
			intentFilter.addAction("com.calsabex.yorkbbs.new.hasmessage");
			intentFilter.addAction("com.calsabex.yorkbbs.tab.theme");
			registerReceiver(messageReceiver, intentFilter);
		}
		/**
		 * Private copy of BaseActivity's check, needed because this class extends TabActivity
		 * rather than BaseActivity.
		 */
		private boolean checkNetwork() {
			if (NetworkUtils.isNetworkAvailable(this)) {
				return true;
			} else {
				CustomToast.showMessage(this, ResourceUtils.getString(R.string.network_isnot_available));
				return false;
			}
		}
}
