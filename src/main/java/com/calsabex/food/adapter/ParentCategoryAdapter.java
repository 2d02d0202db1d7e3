/*
 * Lists parent categories, each row showing the category name beside an icon picked by row
 * position from a fixed drawable table. getCount and getItem treat a null list as empty. getView
 * reuses a row's holder through the view tag and only fills it when the list is non-null.
 */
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
	        // The row is inflated without a parent, so the root's XML layout parameters are not
	        // applied; the explicit full-width, wrap-height params supply them instead.
	        view = LayoutInflater.from(activity)
	                .inflate(R.layout.layout_parent_category_adapter_00c1, null,false);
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
			// The icon comes from icons by position, not from the category, so the list order must
			// match the table order and positions must stay below its 25 entries. For example,
			// position 2 always gets the third drawable, whatever category sits there.
			holder.icon.setImageDrawable(this.activity.getResources().getDrawable(icons[position]));
	        holder.name.setText(category.getName());
		}
		return view;

	}
	
	/**
	 * This instance field is initialized at construction, before any getView call, even though it
	 * is declared after getView.
	 */
	private int[] icons = { R.drawable.drawable_0183,
							R.drawable.drawable_0182,
							R.drawable.drawable_000f,
							R.drawable.drawable_00f2,
							R.drawable.drawable_013b,
							R.drawable.drawable_0089,
							R.drawable.drawable_01cd,
							R.drawable.drawable_008d,
							R.drawable.drawable_01d5,
							R.drawable.drawable_0201,
							R.drawable.drawable_0202,
							R.drawable.drawable_0138,
							R.drawable.drawable_0072,
							R.drawable.drawable_0073,
							R.drawable.drawable_01fa,
							R.drawable.drawable_008c,
							R.drawable.drawable_0139,
							R.drawable.drawable_013e,
							R.drawable.drawable_016d,
							R.drawable.drawable_013a,
							R.drawable.drawable_0071,
							R.drawable.drawable_013f,
							R.drawable.drawable_016c,
							R.drawable.drawable_01a8,
							R.drawable.drawable_0070};

}
