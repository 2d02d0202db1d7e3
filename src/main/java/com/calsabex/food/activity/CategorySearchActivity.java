/*
 * Restaurant search. Every edit of the text shows the history panel and, for non-empty text,
 * starts CategorySearchTask. search is the single entry point for history rows, suggestion rows,
 * the keyboard search action and the search button. It rejects empty input, stores the keyword
 * with a timestamp, reloads the history and opens CategorySearchResultActivity. The keywords list
 * backs historyAdapter and is refilled from SearchHistoryDao by loadHistory.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.CategorySearchAdapter;
import com.calsabex.food.adapter.StringListAdapter;
import com.calsabex.food.bean.CategorySearchItem;
import com.calsabex.food.cache.SearchHistoryDao;
import com.calsabex.food.util.TimeFormatter;
import com.calsabex.food.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Restaurant search: quick suggestions while typing (CategorySearchTask), the keyword history when
 * the field is empty; a search opens CategorySearchResultActivity and is kept in the history.
 */
public class CategorySearchActivity extends BaseActivity implements View.OnClickListener {

	EditText searchEdit;
	ListView resultListView;
	CategorySearchAdapter searchAdapter;
	View resultLayout, emptyLayout;
	ListView historyListView;
	/**
	 * historyAdapter holds this exact list, so it is changed in place and never reassigned.
	 */
	List<String> keywords = new ArrayList<String>();
	StringListAdapter historyAdapter;
	SearchHistoryDao historyDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_search);
		historyDao = SearchHistoryDao.getInstance(this);
		searchEdit = (EditText) findViewById(R.id.et_search);
		resultListView = (ListView) findViewById(R.id.lv_result);
		resultLayout = findViewById(R.id.result_layout);
		emptyLayout = findViewById(R.id.empty_layout);
		historyListView = (ListView) findViewById(R.id.lv_history);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_clear_history).setOnClickListener(this);

		historyAdapter = new StringListAdapter(this, keywords);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(keywords.get(position));
			}
		});
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Searches the suggestion's sukey, not the text typed so far.
				search(((CategorySearchItem) searchAdapter.getItem(position)).getSukey());
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so text of only spaces counts as empty and starts no task.
				String keyword = s.toString().trim();
				// No suggestions (yet) for this text: the history shows.
				resultLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				// A task starts for every change of non-empty text; typing "abc" starts three.
				if (!TextUtils.isEmpty(keyword)) {
					new CategorySearchTask(CategorySearchActivity.this).execute(new String[] { keyword });
				}
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed; other actions return false and
				// keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(searchEdit.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
		loadHistory();
	}

	private void loadHistory() {
		// Cleared and refilled in place, then the adapter is told to redraw.
		keywords.clear();
		keywords.addAll(historyDao.loadKeywords());
		historyAdapter.notifyDataSetChanged();
	}

	/** Keeps the keyword in the history and shows its results. */
	void search(String keyword) {
		// Empty input shows a toast, and nothing is stored or opened.
		if (TextUtils.isEmpty(keyword)) {
			CustomToast.showMessage(this, getString(R.string.discover_search_empty));
			return;
		}
		// The keyword is stored with the current time formatted down to milliseconds.
		historyDao.addKeyword(keyword, TimeFormatter.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
		// Reloading here means the history already holds the new keyword when the user comes back.
		loadHistory();
		Intent intent = new Intent(this, CategorySearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_search) {
			search(searchEdit.getText().toString().trim());
		} else if (v.getId() == R.id.btn_clear_history) {
			// The history is cleared in the store and then reloaded, which leaves the list empty.
			historyDao.clearKeywords();
			loadHistory();
		}
	}
}
