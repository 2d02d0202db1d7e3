/*
 * Fills dating-list rows from DatingListItem records: a logo loaded through ImageLoader2, the
 * title, the age on a gender-dependent badge, weight, height, dating type, update date and
 * declaration. getView inflates item_dating_list only when no view is offered for reuse. It caches
 * the children in a DatingViewHolder stored as the view tag, then rebinds the cached views for
 * each position.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calsabex.food.R;
import com.calsabex.food.bean.DatingListItem;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.widget.FontCategoryTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DatingListAdapter extends BaseAdapter {
	private Activity activity;
	private List<DatingListItem> dataList;

	public DatingListAdapter(Activity activity, List<DatingListItem> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DatingViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new DatingViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_dating_list, null);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.logo);
			viewHolder.title = (FontCategoryTextView) convertView
					.findViewById(R.id.title);
			viewHolder.age = (FontCategoryTextView) convertView
					.findViewById(R.id.age);
			viewHolder.weight = (FontCategoryTextView) convertView
					.findViewById(R.id.weight);
			viewHolder.height = (FontCategoryTextView) convertView
					.findViewById(R.id.height);
			viewHolder.dateType = (FontCategoryTextView) convertView
					.findViewById(R.id.dating_type);
			viewHolder.updateDate = (FontCategoryTextView) convertView
					.findViewById(R.id.update_date);
			viewHolder.declaration = (FontCategoryTextView) convertView
					.findViewById(R.id.declaration);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DatingViewHolder) convertView.getTag();
		}
		DatingListItem item = dataList.get(position);
		// The image request is made on every bind, so a recycled row's logo is replaced by this
		// item's.
		ImageLoader2.displayImage(item.getLogo(), viewHolder.logo,
				R.drawable.blank_page_bg);
		viewHolder.title.setText(item.getTitle());
		// Only the exact string "boy" selects the boy badge; any other value shows the girl badge.
		// The background is set on every bind because a recycled row keeps its previous one.
		if (item.getTypes().equals("boy")) {
			viewHolder.age.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.yield_list_face_boy));
		} else {
			viewHolder.age.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.yield_list_face_girl));
		}
		viewHolder.age.setText(item.getAge());
		// Units are appended at display time, so a weight of "60" shows as "60kg" and a height of
		// "170" as "170cm".
		viewHolder.weight.setText(item.getWeight() + "kg");
		viewHolder.height.setText(item.getHeight() + "cm");
		viewHolder.dateType.setText(item.getDatingtype());
		// updatetime is a string of seconds since the epoch. It is parsed, scaled by 1000 to
		// milliseconds and formatted as year.month.day. A non-numeric value throws
		// NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String updatetime = sdf.format(new Date(Long.parseLong(item
				.getUpdatetime()) * 1000));
		viewHolder.updateDate.setText(updatetime);
		viewHolder.declaration.setText(item.getDeclaration());
		return convertView;
	}

}
