/*
 * Shows top-level categories as rows with a name and an icon. The icon is chosen by row position
 * from a fixed resource array, not from the category itself. A null category list is treated as
 * empty. Views are recycled through a CategoryViewHolder3 kept in the view tag.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;

import java.util.List;

public class ParentCategoryAdapter3 extends BaseAdapter {
	private Activity activity;
	private List<ParentCategory> categories;
	/**
	 * Icons are chosen by row position, so row N shows iconIds[N]; rows past the last id show no
	 * icon.
	 */
	private int []iconIds = { R.drawable.drawable_01d1, R.drawable.drawable_013c,
			R.drawable.drawable_003d, R.drawable.drawable_01fb,
			R.drawable.drawable_013d, R.drawable.drawable_0142,
			R.drawable.drawable_00e7, R.drawable.drawable_01d4,
			R.drawable.drawable_0054, R.drawable.drawable_01ca };

	public ParentCategoryAdapter3(List<ParentCategory> categories,
			Activity activity) {
		super();
		this.categories = categories;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0, so the list asks getView for no rows.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories == null ? null : categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Here the id of each row is its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder3 categoryViewHolder;
		if (convertView == null) {
			categoryViewHolder = new CategoryViewHolder3(this);

			convertView = LayoutInflater.from(activity).inflate(
					R.layout.category_item_parent3, null, false);
			// Layout params are set explicitly because the row is inflated with a null parent,
			// which drops the root's own layout params.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			categoryViewHolder.container = (LinearLayout) convertView
					.findViewById(R.id.container);

			categoryViewHolder.nameView = (TextView) convertView
					.findViewById(R.id.cate_name);
			categoryViewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.cate_icon);
			convertView.setTag(categoryViewHolder);
		} else {
			categoryViewHolder = (CategoryViewHolder3) convertView.getTag();
		}
		if (categories != null) {
			ParentCategory cate = categories.get(position);
			// With 12 categories, rows 0 to 9 get icons and rows 10 and 11 get null, which also
			// clears any icon left on a recycled view.
			Drawable icon = position < iconIds.length ? activity.getResources().getDrawable(iconIds[position]) : null;
			categoryViewHolder.iconView.setImageDrawable(icon);
			categoryViewHolder.nameView.setText(cate.getName());
		}
		return convertView;
	}

}
