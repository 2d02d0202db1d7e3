/*
 * Shows NewsChild items as cards with an optional photo, a title and a publish time. Rows from
 * item_info_newscard are reused through a NewsCardViewHolder kept in the tag. Each bind sets the
 * photo's visibility, then picks the title colour from the stored theme preference.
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

public class NewsCardAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<NewsChild> newsList;

    public NewsCardAdapter(Activity activity, ArrayList<NewsChild> newsList) {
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
        final NewsCardViewHolder holder;
        if (convertView == null) {
            holder = new NewsCardViewHolder(this);
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_info_newscard, null);
            holder.photoView = (ImageView) convertView
                    .findViewById(R.id.v_03f5);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_news_title);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.v_03f9);
            convertView.setTag(holder);
        } else {
            holder = (NewsCardViewHolder) convertView.getTag();
        }
        NewsChild newsChild = (NewsChild) this.getItem(position);
        // The photo view is made visible again before loading because a recycled row may have
        // hidden it for an earlier item. A null or empty photo hides it and collapses its space.
        if (!TextUtils.isEmpty(newsChild.getPhoto())) {
            holder.photoView.setVisibility(View.VISIBLE);
            ImageLoader2.displayImage(newsChild.getPhoto(), holder.photoView,
                    R.drawable.cover_default_large);
        } else {
            holder.photoView.setVisibility(View.GONE);
        }
        
        // The theme preference is read on every bind, so a changed theme shows on rows as they
        // rebind. True picks listview_txt_title, false its _dark variant.
        if (AppPrefs.getTheme(activity)) {
            holder.titleView
                    .setTextColor(ResourceUtils.getColor(R.color.listview_txt_title));
        } else {
            holder.titleView
                    .setTextColor(ResourceUtils.getColor(R.color.listview_txt_title_dark));
        }
        holder.titleView.setText(newsChild.getName());
        holder.timeView.setText(newsChild.getPubtime());
        return convertView;
    }
}
