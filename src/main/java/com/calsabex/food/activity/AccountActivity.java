/*
 * Manages saved login accounts. onCreate opens ForumDao and LoginUserDao, binds the views, fills
 * the list from the saved users and then attaches listeners; onDestroy closes both DAOs. Tapping a
 * saved account reruns a login task with its stored credentials. The login row waits for a result
 * from LoginActivity, and onActivityResult appends the returned user unless one with the same uid
 * is already listed. The remove row clears the current uid and session, drops that user's forums
 * and broadcasts an action, then flips the adapter's delete mode.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.AccountAdapter;
import com.calsabex.food.bean.DBLoginUser;
import com.calsabex.food.cache.ForumDao;
import com.calsabex.food.cache.LoginUserDao;
import com.calsabex.food.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号管理
 * 
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backView;
	private ListView listView;
	private RelativeLayout loginLayout;
	private RelativeLayout registerLayout;
	private RelativeLayout logoutLayout;
	AccountAdapter accountAdapter;
	ForumDao forumDao;
	private LoginUserDao loginUserDao;
	/**
	 * This same list object is given to accountAdapter, so adding to it and calling
	 * notifyDataSetChanged updates the rows.
	 */
	List<DBLoginUser> loginUsers = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_layout_new);
		AppGl.getInstance().addActivity(this);
		forumDao = ForumDao.getInstance(this);
		loginUserDao = LoginUserDao.getInstance(this);
		initViews();
		// initViews must run first, since loadAccounts and setListeners both use the views it
		// looks up.
		loadAccounts();
		setListeners();
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.account_back_button);
		listView = (ListView) findViewById(R.id.account_listview);
		loginLayout = (RelativeLayout) findViewById(R.id.account_login);
		logoutLayout = (RelativeLayout) findViewById(R.id.account_remove);
		registerLayout = (RelativeLayout) findViewById(R.id.people_register);
	}

	private void setListeners() {
		loginLayout.setOnClickListener(this);
		backView.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		registerLayout.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DBLoginUser user = (DBLoginUser)parent.getItemAtPosition(position);
				// Tapping a saved account logs in again with its stored account and password, but
				// only when the network is up.
				if(AccountActivity.this.checkNetwork()){
					LoginTask loginTask = new LoginTask(AccountActivity.this);
					loginTask.execute(user.getAccount(),user.getPwd());
				}
			}
		});
	}

	private void loadAccounts() {
		loginUsers = loginUserDao.getAllUsers();
		// With no saved account the list starts empty, so accounts logged in later can be added.
		if(loginUsers == null){
			loginUsers = new ArrayList<DBLoginUser>();
		}
		accountAdapter = new AccountAdapter(this, loginUsers);
		listView.setAdapter(accountAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_back_button:
			onBackPressed();
			break;
		case R.id.account_login:
			Intent intent = new Intent(this, LoginActivity.class);
			// Request code 1 is the value onActivityResult checks before reading the returned
			// user.
			startActivityForResult(intent, 1);
			break;
		case R.id.people_register:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.account_remove:
			// The logout steps run only while a uid is stored; the delete-mode toggle below runs
			// on every tap either way.
			if(!TextUtils.isEmpty(AppPrefs.getUid(this))){
				// Forums are removed by the current uid before the next line blanks it, so these
				// two steps must keep this order.
				forumDao.removeAllUserForums(AppPrefs.getUid(this));
				AppPrefs.setUid(this, "");
				AppPrefs.setSession(this, "");
				// Other components get the change only through this broadcast, matched by the
				// action string alone.
				this.sendAction("com.calsabex.yorkbbs.user.getforum");
			}
			if(accountAdapter.isDeleteMode()){
				accountAdapter.setDeleteMode(false);
			}else{
				accountAdapter.setDeleteMode(true);
			}
			accountAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			// The returned user is read from the "user" extra of the result intent.
			DBLoginUser loggedInUser = (DBLoginUser)data.getExtras().getSerializable("user");
			if(loggedInUser != null){
				boolean known = false;
				// Duplicates are matched by uid equality; the loop goes through the whole list,
				// but the result is the same as stopping at the first match.
				for(DBLoginUser user : loginUsers){
					if(user.getUid().equals(loggedInUser.getUid())){
						known = true;
					}
				}
				if(!known){
					this.loginUsers.add(loggedInUser);
				}
				accountAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	final void sendAction(String action){
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		forumDao.close();
		loginUserDao.close();
		super.onDestroy();
	}
	
	
	
}
