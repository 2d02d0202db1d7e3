/*
 * Turns a list of ParentCategory objects into single-line text rows inflated from
 * adapter_categorylist2. Each row is reused through a CategoryListViewHolder kept in its tag.
 * Binding sets the category name and a text colour chosen from the row position and the category
 * id. A null list gives zero rows, a null item and rows with nothing bound.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;

import java.util.List;

public class CategoryListAdapter2 extends BaseAdapter {

	private Activity activity;
	private List<ParentCategory> categories;
	
	public CategoryListAdapter2(List<ParentCategory> categories, Activity activity) {
		this.categories = categories;
		this.activity = activity;
	}
	
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	public Object getItem(int position) {
		// Null-safe like getCount, returning null when no list was given.
		return categories == null ? null : categories.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryListViewHolder holder = null;
		if(convertView == null) {
			holder = new CategoryListViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_categorylist2, null, false);
			// Set here because inflating with no root drops the layout's own params.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder.layout = (LinearLayout) convertView.findViewById(R.id.item_categorylist2_ll_layout);
			holder.nameView = (TextView) convertView.findViewById(R.id.categorylist_textview);
			convertView.setTag(holder);
		} else {
			holder = (CategoryListViewHolder) convertView.getTag();
		}
		// With a null list getCount is 0, so this guard only matters if a row is requested anyway;
		// the row then keeps whatever it showed before.
		if(categories != null) {
			ParentCategory category = categories.get(position);
			// Positions 0 to 2 get white text and later rows light gray; the colour is set on
			// every bind because a recycled row keeps its old colour.
			if(position <= 2) {
				holder.nameView.setTextColor(activity.getResources().getColor(R.color.white));
			} else {
				holder.nameView.setTextColor(activity.getResources().getColor(R.color.titlemode_mylightgray_text));
			}
			// Categories with cid "20", "22" or "10" are white wherever they appear, overriding
			// the position rule: position 5 with cid "22" is white, while position 5 with cid "21"
			// stays gray.
			if(category.getCid().equals("20") || category.getCid().equals("22") || category.getCid().equals("10")) {
				holder.nameView.setTextColor(activity.getResources().getColor(R.color.white));
			}

			holder.nameView.setText(category.getName());
		}
		
		return convertView;
	}
}
