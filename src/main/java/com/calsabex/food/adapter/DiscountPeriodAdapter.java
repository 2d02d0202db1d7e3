/*
 * Shows discount items with a logo, a title and a start-to-end period. It reuses the
 * item_discount_list layout and puts the period text in that layout's end_time view. Row views are
 * recycled through a DiscountPeriodViewHolder kept in the view tag, and a null list gives an empty
 * adapter.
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

public class DiscountPeriodAdapter extends BaseAdapter {
	
	private List<DiscountListItem> discounts = null;
	private Activity activity;
	
	public DiscountPeriodAdapter(List<DiscountListItem> discounts, Activity activity) {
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
		DiscountPeriodViewHolder holder;
		if (convertView == null) {
			holder = new DiscountPeriodViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_discount_list, null, false);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.title = (FontCategoryTextView) convertView.findViewById(R.id.title);
			holder.period = (FontCategoryTextView) convertView.findViewById(R.id.end_time);
			convertView.setTag(holder);
		} else {
			holder = (DiscountPeriodViewHolder) convertView.getTag();
		}
		if (discounts != null) {
			DiscountListItem item = discounts.get(position);
			ImageLoader2.displayImage(item.getLogo(), holder.logo, R.drawable.blank_page_bg);
			holder.title.setText(item.getTitle());
			// Only the end time is checked. When it is present the start time is read as well, and
			// it must not be null.
			if (!TextUtils.isEmpty(item.getEndtime())) {
				// Dashes become dots so that the single dash added below is the only separator;
				// "yyyy-MM-dd" values yield "yyyy.MM.dd-yyyy.MM.dd".
				String start = item.getStarttime().replaceAll("-", ".");
				String end = item.getEndtime().replaceAll("-", ".");
				holder.period.setText(start+"-"+end);
			} else {
				// A missing end time shows "时间不详", time unknown, replacing any period left on a
				// recycled row.
				holder.period.setText("时间不详");
			}
		}
		return convertView;
	}

}
