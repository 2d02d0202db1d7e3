package com.calsabex.food.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;

import java.util.List;

/**
 * 父类目Adapter
 * 
 */
public class ParentCategoryAdapter extends BaseAdapter  {

	/**
	 * Each category's icon comes from icons by position, not by category. The list order must
	 * match that array, and it must have at most 25 entries.
	 */
	private List<ParentCategory> categories;
	private Activity activity;
	public ParentCategoryAdapter(List<ParentCategory> categories, Activity activity) {
		this.categories = categories;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list returns null here, matching getCount's zero.
		return categories == null ? null : categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ParentCategoryViewHolder holder;


	    if (view == null) {
	        holder = new ParentCategoryViewHolder(this);
	        // With a null parent the XML root's layout params are dropped. They are set explicitly
	        // below so the row fills the width and wraps its height.
	        view = LayoutInflater.from(activity)
	                .inflate(2130903233, null,false);
	        view.setLayoutParams(new AbsListView.LayoutParams(
	                AbsListView.LayoutParams.MATCH_PARENT,
	                AbsListView.LayoutParams.WRAP_CONTENT));
	        holder.name = (TextView) view.findViewById(R.id.parent_cate_text);
	        holder.icon = (ImageView) view.findViewById(R.id.parent_cate_pic);
	        view.setTag(holder);
	    } else {
	        holder = (ParentCategoryViewHolder) view.getTag();
	    }
	    


		if (categories != null) {
			ParentCategory category = categories.get(position);
			// icons[position] throws ArrayIndexOutOfBoundsException for position 25 or higher.
			holder.icon.setImageDrawable(this.activity.getResources().getDrawable(icons[position]));
	        holder.name.setText(category.getName());
		}
		return view;

	}
	
	private int[] icons = { 2130837891,
							2130837890,
							2130837519,
							2130837746,
							2130837819,
							2130837641,
							2130837965,
							2130837645,
							2130837973,
							2130838017,
							2130838018,
							2130837816,
							2130837618,
							2130837619,
							2130838010,
							2130837644,
							2130837817,
							2130837822,
							2130837869,
							2130837818,
							2130837617,
							2130837823,
							2130837868,
							2130837928,
							2130837616};

}
