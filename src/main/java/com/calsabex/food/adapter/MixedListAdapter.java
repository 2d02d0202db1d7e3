/*
 * Renders a list that may hold category search items or catering items and picks the row binding
 * by each item's runtime type. Category items show only their category name. Catering items show a
 * title, a category name and a formatted date. In both, the first match of the keyword in the main
 * text is colored red. Every row inflates the one layout id passed in, so that layout must contain
 * the ids used by whichever item types the list holds.
 */
package com.calsabex.food.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.CategorySearchItem;
import com.calsabex.food.bean.CateringListItem;
import com.calsabex.food.util.TimeFormatter;

import java.util.List;

/**
 * 分类联想搜索结果列表
 *
 */
public class MixedListAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;
    private String keyword;
    private int layoutResId;

    public MixedListAdapter(Context context, List<T> items, int layoutResId, String keyword) {
        super();
        this.items = items;
        this.context = context;
        this.layoutResId = layoutResId;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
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
        // Items of any other type bind nothing, and convertView is returned unchanged.
        Object item = getItem(position);
        if (item instanceof CategorySearchItem) {
            SearchItemViewHolder2 holder;
            if (convertView == null) {
                holder = new SearchItemViewHolder2(this);
                // The layout from the constructor must contain R.id.label for this branch.
                convertView = LayoutInflater.from(context).inflate(layoutResId, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.label);
                convertView.setTag(holder);
            } else {
                holder = (SearchItemViewHolder2) convertView.getTag();
            }

            String category = ((CategorySearchItem)item).getCategoryname();
            SpannableStringBuilder categoryBuilder = new SpannableStringBuilder(category);
            // With category "hot pot" and keyword "pot", indexOf gives 4 and the red span covers 4
            // to 7.
            if (category.contains(keyword)) {
                int foregroundStart = category.indexOf(keyword);
                int foregroundEnd = foregroundStart + keyword.length();
                categoryBuilder.setSpan(new ForegroundColorSpan(Color.RED), foregroundStart,
                        foregroundEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.nameView.setText(categoryBuilder);
        } else if (item instanceof CateringListItem) {
            CateringListItem catering = (CateringListItem)item;
            CateringViewHolder2 holder;
            if (convertView == null) {
                holder = new CateringViewHolder2(this);
                convertView = LayoutInflater.from(context).inflate(layoutResId, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.text);
                // The category name goes into the view with id count_label.
                holder.categoryView = (TextView) convertView.findViewById(R.id.count_label);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (CateringViewHolder2) convertView.getTag();
            }
            String title = catering.getTitle();
            SpannableStringBuilder titleBuilder = new SpannableStringBuilder(title);
            if (title.contains(keyword)) {
                int foregroundStart = title.indexOf(keyword);
                int foregroundEnd = foregroundStart + keyword.length();
                titleBuilder.setSpan(new ForegroundColorSpan(Color.RED), foregroundStart,
                        foregroundEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.titleView.setText(titleBuilder);
            holder.categoryView.setText(catering.getCategoryname());
            // The update time is multiplied by 1000 as seconds to milliseconds before it is
            // formatted as year-month-day. The long literal 1000l keeps the product in long
            // arithmetic.
            holder.timeView.setText(TimeFormatter.formatDate(catering.getUpdatetime() * 1000l, "yyyy-MM-dd"));
        }

        return convertView;
    }

}
