/*
 * Shows MyCategory items as rows with a title and a category name. getView inflates
 * item_category_list once per new row, keeps its two text views in a CategoryViewHolder attached
 * as the tag, and on every call refills both views from the item at the position.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.MyCategory;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    private Activity activity;

    private List<MyCategory> categories;

    public CategoryListAdapter(Activity activity, List<MyCategory> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and yields zero rows.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryViewHolder holder;
        if (convertView == null) {
            holder = new CategoryViewHolder(this);
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_category_list, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.v_01fe);
            holder.categoryNameView = (TextView) convertView
                    .findViewById(R.id.categoryname);

            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        MyCategory category = categories.get(position);
        // Both text views are written on every call, which replaces whatever a recycled row showed
        // before.
        holder.categoryNameView.setText(category.getCategoryname());
        holder.titleView.setText(category.getTitle());
       
        return convertView;
    }

}
