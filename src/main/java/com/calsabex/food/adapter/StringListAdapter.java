/*
 * Shows a list of strings, one per row, using the search_item_string layout and recycling rows
 * through a StringViewHolder stored in the view tag.
 */
package com.calsabex.food.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.food.R;

import java.util.List;

public class StringListAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;

	public StringListAdapter(Context context, List<String> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The size is read on each call, so the adapter follows the list the caller passed in.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StringViewHolder holder;
		if (convertView == null) {
			holder = new StringViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_item_string, null);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			// A recycled row already has its holder in the tag, so only the text is replaced.
			holder = (StringViewHolder) convertView.getTag();
		}
		String item = items.get(position);
		holder.textView.setText(item);
		return convertView;
	}

}
