/*
 * Builds a search screen with a text box, a go button, a back button and a list filled from
 * SearchHistoryDao. Every exit except back goes through returnKey. A typed key passes through
 * onClick, which first stores it with a timestamp if it is not empty. A tapped history entry goes
 * straight back unchanged.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.cache.SearchHistoryDao;

/**
 * Search key for a classifieds list: the typed key, or one of the earlier ones, goes back to the
 * caller as "skey" (RESULT_OK).
 */
public class YPSearchActivity extends BaseActivity implements View.OnClickListener {
	private EditText searchEdit;
	private SearchHistoryDao historyDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yp_search);
		// Must run before the history list is filled below, which reads its keywords through this
		// instance.
		historyDao = SearchHistoryDao.getInstance(this);
		searchEdit = (EditText) findViewById(R.id.yp_search_edit);
		findViewById(R.id.yp_search_back).setOnClickListener(this);
		findViewById(R.id.yp_search_go).setOnClickListener(this);
		ListView historyList = (ListView) findViewById(R.id.yp_search_history);
		historyList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, historyDao.loadKeywords()));
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A history entry is returned without calling addKeyword, so picking one does not
				// store it again.
				returnKey((String) parent.getItemAtPosition(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yp_search_back:
			// There is no setResult here, so the caller receives RESULT_CANCELED and no skey.
			finish();
			break;
		case R.id.yp_search_go:
			String key = searchEdit.getText().toString().trim();
			// An empty or all-space key is not stored, but it is still returned below as "" with
			// RESULT_OK.
			if (key.length() > 0) {
				historyDao.addKeyword(key, String.valueOf(System.currentTimeMillis()));
			}
			returnKey(key);
			break;
		}
	}

	private void returnKey(String key) {
		setResult(RESULT_OK, new Intent().putExtra("skey", key));
		finish();
	}
}
