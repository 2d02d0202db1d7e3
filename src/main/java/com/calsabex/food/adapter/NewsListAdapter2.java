/*
 * Shows NewsChild items as rows with an optional photo, a title and a publish time. Photos load
 * through ImageLoader2 only when the item has a URL. The title colour follows AppPrefs.getTheme,
 * which is read on each bind. Views are found once per row and reused through a NewsViewHolder3
 * stored as the row's tag.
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

public class NewsListAdapter2 extends BaseAdapter {

	private Activity activity;
	private ArrayList<NewsChild> newsList;
	
	public NewsListAdapter2(Activity activity, ArrayList<NewsChild> newsList) {
		this.activity = activity;
		this.newsList = newsList;
	}
	
	public int getCount() {
		// newsList must be non-null, since size() is called on it directly.
		return newsList.size();
	}

	public Object getItem(int position) {
		return newsList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart and callers must go by position.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		NewsViewHolder3 holder = null;
		if(convertView == null) {
			holder = new NewsViewHolder3(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_newslist2, null);
			holder.photoView = (ImageView) convertView.findViewById(R.id.item_topiclist2_iv_photo);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_topiclist2_tv_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_topiclist2_tv_date);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder3) convertView.getTag();
		}
		
		NewsChild newsChild = (NewsChild)getItem(position);
		String photoUrl = newsChild.getPhoto();
		// A null or empty URL hides the photo with GONE; a set URL makes it visible again, which a
		// recycled row needs after being hidden.
		if(TextUtils.isEmpty(photoUrl)) {
			holder.photoView.setVisibility(View.GONE);
		} else {
			holder.photoView.setVisibility(View.VISIBLE);
			ImageLoader2.displayImage(photoUrl, holder.photoView, R.drawable.ic_launcher);
		}
		
		// true from AppPrefs.getTheme picks titlemode_read_day for the title and false picks
		// titlemode_read_news; the colour is reapplied on every bind, so a theme change shows on
		// rows bound after it.
		if (AppPrefs.getTheme(activity)) {
			holder.nameView.setTextColor(ResourceUtils.getColor(R.color.titlemode_read_day));
		} else {
			holder.nameView.setTextColor(ResourceUtils.getColor(R.color.titlemode_read_news));
		}
		holder.nameView.setText(newsChild.getName());
		holder.timeView.setText(newsChild.getPubtime());
		return convertView;
	}
}
