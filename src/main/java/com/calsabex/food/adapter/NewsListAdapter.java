/*
 * Binds NewsChild items to news rows with a photo, a pin flag, a title, a category and a publish
 * time. getView reuses item_info_news rows through a NewsViewHolder in the tag. It sets each
 * view's visibility or text on every bind, because a recycled row still carries the previous
 * item's state.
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
import com.calsabex.food.bean.NewsChild;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.ResourceUtils;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<NewsChild> newsList;

    public NewsListAdapter(Activity activity, ArrayList<NewsChild> newsList) {
        this.activity = activity;
        this.newsList = newsList;
    }

    public int getCount() {
        // newsList must be non-null here; its size is the row count.
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final NewsViewHolder holder;

        if (convertView == null) {
            holder = new NewsViewHolder(this);
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_info_news, null);
            holder.photoView = (ImageView) convertView
                    .findViewById(R.id.v_03f5);
            holder.topFlagView = (ImageView) convertView
                    .findViewById(R.id.iv_topflag);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_news_title);
            holder.categoryView = (TextView) convertView
                    .findViewById(R.id.tv_category);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.v_03f9);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        NewsChild newsChild = (NewsChild) this.getItem(position);

        // topweight is parsed as an integer, and any non-zero value, negative included, shows the
        // top flag, while "0" hides it. Null or non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        if (Integer.parseInt(newsChild.getTopweight()) != 0) {
            holder.topFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.topFlagView.setVisibility(View.GONE);
        }

        // A null or empty photo removes the photo view from the layout. Otherwise the view is
        // shown and loaded, with cover_default_large as the fallback.
        if (!TextUtils.isEmpty(newsChild.getPhoto())) {
            holder.photoView.setVisibility(View.VISIBLE);
            ImageLoader2.displayImage(newsChild.getPhoto(), holder.photoView,
                    R.drawable.cover_default_large);
        } else {
            holder.photoView.setVisibility(View.GONE);
        }

        // The theme preference is checked on each bind: true uses listview_txt_title and false
        // uses listview_txt_title_dark.
        if (AppPrefs.getTheme(activity)) {
            holder.titleView.setTextColor(ResourceUtils.getColor(R.color.listview_txt_title));
        } else {
            holder.titleView.setTextColor(ResourceUtils.getColor(R.color.listview_txt_title_dark));
        }

        holder.titleView.setText(newsChild.getName());
        String categoryname = newsChild.getCategoryname();
        // Keeps the text between the first "[" and the last "]", for example "[Food]" gives
        // "Food". A name without a closing "]" after the "[" is shown as it is.
        if (categoryname != null && categoryname.lastIndexOf("]") > categoryname.indexOf("[")) {
            // A name with "]" but no "[" also passes the check because indexOf returns -1, so
            // "Food]" becomes "Food". Text outside the brackets is dropped, so "x[Food]y" gives
            // "Food".
            categoryname = categoryname.substring(categoryname.indexOf("[") + 1,
                    categoryname.lastIndexOf("]"));
        }
        holder.categoryView.setText(categoryname);
        holder.timeView.setText(newsChild.getPubtime());
        return convertView;
    }
}
