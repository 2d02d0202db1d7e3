/*
 * Lets the user search second-hand items. Each edit of the search box either restores the default
 * layout, when the text is empty, or starts a SearchTask for the trimmed text. The IME search key,
 * the search button and a tapped suggestion all lead to search(), which opens
 * SecondSearchResultActivity with the keyword. The suggestion list and both layouts are looked up
 * once in onCreate and toggled by the watcher, and the activity registers itself with AppGl when
 * created.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.SuggestionAdapter;
import com.calsabex.food.bean.SecondSearchItem;
import com.calsabex.food.widget.CustomToast;

/**
 * 二手搜索: suggestions (item titles) as the user types; search opens the results.
 */
public class SecondSearchActivity extends BaseActivity implements View.OnClickListener {

	EditText searchEdit;
	SuggestionAdapter suggestionAdapter;
	ListView suggestionListView;
	View suggestionLayout, defaultLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_search);
		AppGl.getInstance().addActivity(this);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.btnSearch).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		suggestionListView = (ListView) findViewById(R.id.suggestionList);
		suggestionLayout = findViewById(R.id.suggestionLayout);
		defaultLayout = findViewById(R.id.defaultLayout);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed so that whitespace-only text counts as empty: typing "  " hides the
				// suggestions just as clearing the box does.
				String keyword = s.toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					suggestionLayout.setVisibility(View.GONE);
					defaultLayout.setVisibility(View.VISIBLE);
				} else {
					// A new task starts for every change that leaves text, so typing "abc" starts
					// three, for "a", "ab" and "abc".
					new SearchTask(SecondSearchActivity.this).execute(keyword);
				}
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false for any other action leaves
				// it to the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(searchEdit.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
		suggestionListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SecondSearchItem item = (SecondSearchItem) parent.getItemAtPosition(position);
				// The suggestion's title becomes the keyword, so the results screen searches for
				// that exact title.
				search(item.getTitle());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btnSearch:
			search(searchEdit.getText().toString().trim());
			break;
		}
	}

	/**
	 * Shared end point of the three search triggers: an empty keyword only shows a toast, and
	 * anything else is passed as the "keyword" extra that SecondSearchResultActivity reads.
	 */
	private void search(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			CustomToast.showMessage(this, "请输入关键字");
			return;
		}
		Intent intent = new Intent(this, SecondSearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}
}
