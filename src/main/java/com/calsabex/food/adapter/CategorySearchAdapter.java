/*
 * Binds suggestion items to rows that show each item's key text, with the first match of the
 * search keyword colored red, and a count when the item has one. Rows are recycled through a
 * SearchViewHolder kept in the view tag. The keyword and the list are fixed at construction.
 */
package com.calsabex.food.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.CategorySearchItem;

import java.util.List;

/**
 * 分类联想搜索Adapter
 * 
 */
public class CategorySearchAdapter extends BaseAdapter {

	private Context context;
	private List<CategorySearchItem> items;
	private String keyword;

	public CategorySearchAdapter(Context context,
			List<CategorySearchItem> items, String keyword) {
		super();
		this.context = context;
		this.items = items;
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder;
		if (convertView == null) {
			holder = new SearchViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.category_search_item, null);
			// View lookups happen only when a new row is inflated; recycled rows get them back
			// from the tag.
			holder.countLabel = (TextView) convertView
					.findViewById(R.id.count_label);
			holder.nameView = (TextView) convertView.findViewById(R.id.text);
			holder.countView = (TextView) convertView
					.findViewById(R.id.item_count);
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}
		CategorySearchItem item = items.get(position);
		String sukey = item.getSukey();

		SpannableStringBuilder style = new SpannableStringBuilder(sukey);
		// Only the first occurrence is colored. With key "noodle soup" and keyword "soup", indexOf
		// gives 7 and the span covers 7 to 11.
		if (sukey.contains(keyword)) {
			int foregroundStart = sukey.indexOf(keyword);
			int foregroundEnd = foregroundStart + keyword.length();
			style.setSpan(new ForegroundColorSpan(Color.RED), foregroundStart,
					foregroundEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		// Both branches set visibility because a recycled row may still carry the other state; a
		// count of 0 or less hides the label and the number.
		if (item.getCount() > 0) {
			holder.countLabel.setVisibility(View.VISIBLE);
			holder.countView.setVisibility(View.VISIBLE);

			holder.nameView.setText(style);
			holder.countView.setText(item.getCount() + "条");
		} else {
			holder.countLabel.setVisibility(View.GONE);
			holder.countView.setVisibility(View.GONE);
			holder.nameView.setText(style);
		}
		return convertView;
	}

}
