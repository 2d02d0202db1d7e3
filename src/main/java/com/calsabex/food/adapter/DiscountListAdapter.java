/*
 * Shows discount items as rows with a logo, a title and an end-date line, using
 * item_discount_list. A DiscountViewHolder is cached in each row's tag so recycled rows skip the
 * view lookups. A null list gives zero rows, and getItem then returns null.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calsabex.food.R;
import com.calsabex.food.bean.DiscountListItem;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.widget.FontCategoryTextView;

import java.util.List;

public class DiscountListAdapter extends BaseAdapter {
	
	private List<DiscountListItem> discounts = null;
	private Activity activity;
	
	public DiscountListAdapter(List<DiscountListItem> discounts, Activity activity) {
		this.discounts = discounts;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return discounts == null ? 0 : discounts.size();
	}

	@Override
	public Object getItem(int position) {
		return discounts == null ? null : discounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscountViewHolder holder;
		if (convertView == null) {
			holder = new DiscountViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_discount_list, null, false);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.title = (FontCategoryTextView) convertView.findViewById(R.id.title);
			holder.endTime = (FontCategoryTextView) convertView.findViewById(R.id.end_time);
			convertView.setTag(holder);
		} else {
			holder = (DiscountViewHolder) convertView.getTag();
		}
		if (discounts != null) {
			DiscountListItem item = discounts.get(position);
			ImageLoader2.displayImage(item.getLogo(), holder.logo, R.drawable.blank_page_bg);
			holder.title.setText(item.getTitle());
			// A present end time shows as "至" (until) followed by the raw value. A null or empty
			// one shows "时间不详", time unknown. Both branches set the text, so a recycled row never
			// keeps an older date.
			if (!TextUtils.isEmpty(item.getEndtime())) holder.endTime.setText("至"+item.getEndtime());
			else holder.endTime.setText("时间不详");
		}
		return convertView;
	}

}
