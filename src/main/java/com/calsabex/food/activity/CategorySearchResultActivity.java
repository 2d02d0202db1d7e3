/*
 * Shows a keyword's results: it reads "keyword", puts it in the title and runs SearchItemTask with
 * it. A tapped restaurant row looks up its ParentCategory by cid through ParentCategoryDao and
 * opens CateringDetailActivity with "itemid" and "category". The two adapters and categoryPanel
 * are not set by code in this file, and the row handler reads itemAdapter, so it has to be set
 * before a row can be tapped.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.MixedListAdapter;
import com.calsabex.food.bean.CategorySearchItem;
import com.calsabex.food.bean.CateringListItem;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.cache.ParentCategoryDao;

/**
 * Results of a keyword (extra "keyword"): the matching categories and the matching restaurants
 * (SearchItemTask); a restaurant opens its detail.
 */
public class CategorySearchResultActivity extends BaseActivity {

	/** The searched keyword; the adapters colour it in each row. */
	String keyword;
	MixedListAdapter<CategorySearchItem> categoryAdapter;
	MixedListAdapter<CateringListItem> itemAdapter;
	ListView categoryListView, itemListView;
	View categoryPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_search_result);
		keyword = getIntent().getStringExtra("keyword");
		((TextView) findViewById(R.id.tv_title)).setText(keyword);
		categoryPanel = findViewById(R.id.category_panel);
		categoryListView = (ListView) findViewById(R.id.lv_category);
		itemListView = (ListView) findViewById(R.id.lv_item);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position to item, through the adapter that fills the list.
				CateringListItem item = (CateringListItem) itemAdapter.getItem(position);
				// The category is looked up from the cache by the item's cid and passed as the
				// "category" extra that CateringDetailActivity reads as a Serializable.
				ParentCategory category = ParentCategoryDao.getInstance(CategorySearchResultActivity.this).queryByCid(item.getCid());
				Intent intent = new Intent(CategorySearchResultActivity.this, CateringDetailActivity.class);
				intent.putExtra("itemid", item.getItemid());
				intent.putExtra("category", category);
				startActivity(intent);
			}
		});
		// The keyword is the task's only argument, passed as it came in the extra.
		new SearchItemTask(this).execute(new String[] { keyword });
	}
}
