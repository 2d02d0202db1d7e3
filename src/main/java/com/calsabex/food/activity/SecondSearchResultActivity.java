/*
 * Shows the results for the "keyword" extra. The keyword becomes the screen title, and
 * SearchResultTask is started with it at the end of onCreate. Tapping a result opens
 * SecondDetailActivity with a SecondList built from that result.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.SearchItemAdapter;
import com.calsabex.food.bean.SecondList;
import com.calsabex.food.bean.SecondSearchItem;

/**
 * 二手搜索结果: the items found for the intent's "keyword"; a result opens the item.
 */
public class SecondSearchResultActivity extends BaseActivity {

	ListView resultListView;
	SearchItemAdapter searchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_search_result);
		AppGl.getInstance().addActivity(this);
		// Same key that SecondSearchActivity.search() puts; the value serves both as the title and
		// as the task's argument.
		String keyword = getIntent().getStringExtra("keyword");
		((TextView) findViewById(R.id.tvTitle)).setText(keyword);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resultListView = (ListView) findViewById(R.id.resultList);
		resultListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SecondSearchItem result = (SecondSearchItem) parent.getItemAtPosition(position);
				// Only item id, cid and title are copied from the search result, so the detail
				// screen receives this partly filled SecondList as the "secondItem" extra.
				SecondList item = new SecondList();
				item.setItemid(result.getItemid());
				item.setCid(result.getCid());
				item.setTitle(result.getTitle());
				Intent intent = new Intent(SecondSearchResultActivity.this, SecondDetailActivity.class);
				intent.putExtra("secondItem", item);
				startActivity(intent);
			}
		});
		new SearchResultTask(this).execute(keyword);
	}
}
