/*
 * Shows NewsChild entries as item_news rows, each with a photo and a name, and colors the title
 * from the theme preference. Rows are recycled through a NewsViewHolder2 stored as the view's tag.
 * The title color is read from AppPrefs again on every bind, so rows drawn after the preference
 * changes use the new color.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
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

/**
 * @description 新闻二级列表adapter
 */
public class NewsAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<NewsChild> news;

	public NewsAdapter(Activity activity, ArrayList<NewsChild> news) {
		this.activity = activity;
		this.news = news;
	}

	@Override
	public int getCount() {
		// The list must be non-null here, because this method has no empty fallback.
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder2 holder;
		if (convertView == null) {
			holder = new NewsViewHolder2(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.item_news, null);
			holder.photoView = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_news_title);

			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder2) convertView.getTag();
		}

		// Goes through getItem and casts the result; the value is the same object as
		// news.get(position).
		NewsChild item = (NewsChild) getItem(position);
		ImageLoader2.displayImage(item.getPhoto(), holder.photoView, R.drawable.ic_logo_default);
		// A true getTheme gives black titles and false gives white. Both branches set the color,
		// so a recycled row never keeps the color it had under the other setting.
		if (AppPrefs.getTheme(activity)) {
			holder.titleView.setTextColor(ResourceUtils.getColor(R.color.ms_black));
		} else {
			holder.titleView.setTextColor(ResourceUtils.getColor(R.color.ms_white));
		}
		holder.titleView.setText(item.getName());

		return convertView;
	}

}
