/*
 * Lists search results with title, category name and posting date. A null list counts as empty.
 * Each bind looks up the category in CategoryDao by the item's cid and turns the addtime string, a
 * count of seconds, into a yyyy-MM-dd date.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.SecondSearchItem;
import com.calsabex.food.cache.CategoryDao;
import com.calsabex.food.util.TimeFormatter;

import java.util.List;

/**
 * 搜索结果Adapter
 *
 */
public class SearchItemAdapter extends BaseAdapter {

	private List<SecondSearchItem> items;
	private Activity activity;
	private CategoryDao categoryManager;

	public SearchItemAdapter(List<SecondSearchItem> items, Activity activity) {
		this.items = items;
		this.activity = activity;
		// The DAO is obtained once here and queried on every row bind.
		this.categoryManager = CategoryDao.getInstance(activity);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SearchItemViewHolder holder;


	    if (view == null) {
	        holder = new SearchItemViewHolder(this);
	        view = LayoutInflater.from(activity)
	                .inflate(R.layout.layout_search_item_task_008f, null,false);
	        view.setLayoutParams(new AbsListView.LayoutParams(
	                AbsListView.LayoutParams.MATCH_PARENT,
	                AbsListView.LayoutParams.WRAP_CONTENT));
	        holder.titleText = (TextView) view.findViewById(R.id.title);
	        holder.categoryText = (TextView) view.findViewById(R.id.sub_category);
	        holder.dateText = (TextView) view.findViewById(R.id.date);
	        view.setTag(holder);
	    } else {
	        holder = (SearchItemViewHolder) view.getTag();
	    }

		if (items != null) {
			SecondSearchItem item = items.get(position);
	        holder.titleText.setText(item.getTitle());
	        // A lookup runs for every bound row and its result is dereferenced directly, so every
	        // cid must resolve to a category.
	        String supCategory = categoryManager.getCategoryById(item.getCid()).getName();
	        holder.categoryText.setText(supCategory);
            // addtime must be a decimal string of seconds; it is multiplied by 1000 for
            // milliseconds, so "1500" becomes 1500000 before formatting.
            holder.dateText.setText(TimeFormatter.formatDate(Long.parseLong(item.getAddtime()) * 1000, "yyyy-MM-dd"));
		}
		return view;

	}
}
