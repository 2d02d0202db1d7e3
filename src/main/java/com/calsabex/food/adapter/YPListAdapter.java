/*
 * Binds YPListItem rows. It inflates item_yp_list only when no recycled view is given, then
 * refills the texts, the distance label and the logo on every call.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.YPListItem;
import com.calsabex.food.image.ImageLoader2;

import java.util.List;

/**
 * Rows of businesses (yellow pages, pick list): logo, name, address, phone and distance.
 */
public class YPListAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<YPListItem> items;

	public YPListAdapter(Activity activity, List<YPListItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView index the list directly and assume it
		// is not null.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are. Every field, including the distance reset to ""
		// below, is written on each call so no old row's text remains.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_yp_list, parent, false);
		}
		YPListItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.yp_item_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.yp_item_address)).setText(item.getAddress());
		((TextView) convertView.findViewById(R.id.yp_item_tel)).setText(item.getTel());
		// dis is in metres; shown in km from 1000 m on.
		String dis = "";
		if (!TextUtils.isEmpty(item.getDis())) {
			// A non-numeric dis throws NumberFormatException here.
			double metres = Double.parseDouble(item.getDis());
			// The cast truncates below 1000: 999.9 gives "999m", while 1234 gives "1.2km" with the
			// one decimal from %.1f.
			dis = metres < 1000 ? (int) metres + "m" : String.format("%.1fkm", metres / 1000);
		}
		((TextView) convertView.findViewById(R.id.yp_item_dis)).setText(dis);
		ImageLoader2.displayImage(item.getLogo(), (ImageView) convertView.findViewById(R.id.yp_item_logo), R.drawable.blank_page_bg);
		return convertView;
	}
}
