/*
 * Lists search suggestions by title and colors the first place the keyword appears in red. The
 * keyword is fixed at construction. Each bind hides the secondary and tag labels so only the title
 * shows.
 */
package com.calsabex.food.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.SecondSearchItem;

import java.util.List;

/**
 * 搜索提示Adapter
 * 
 * 
 */
public class SuggestionAdapter extends BaseAdapter {

	private Context context;
	private List<SecondSearchItem> results;
	private String keyword;

	public SuggestionAdapter(Context context, List<SecondSearchItem> results, String keyword) {
		this.context = context;
		this.results = results;
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SuggestionViewHolder holder;

		if (convertView == null) {
			holder = new SuggestionViewHolder(this);
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.layout_suggestion_adapter_008d, null);
			holder.secondaryText = (TextView) convertView
					.findViewById(R.id.sub_category);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.tagText = (TextView) convertView.findViewById(R.id.tag);
			convertView.setTag(holder);
		} else {
			holder = (SuggestionViewHolder) convertView.getTag();
		}

		String title = results.get(position).getTitle();
		SpannableStringBuilder builder = new SpannableStringBuilder(title);
		// Only the first match is colored; for the title "red apple" and the keyword "apple",
		// start is 4 and end is 9.
		if (title.contains(keyword)) {
			int start = title.indexOf(keyword);
			int end = start + keyword.length();
			builder.setSpan(new ForegroundColorSpan(Color.RED), start, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		// Hidden on every bind, recycled rows included, because this adapter fills only the title.
		holder.secondaryText.setVisibility(View.GONE);
		holder.tagText.setVisibility(View.GONE);
		holder.titleText.setText(builder);


		return convertView;
	}
}
