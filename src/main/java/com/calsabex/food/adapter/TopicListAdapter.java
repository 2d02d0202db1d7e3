/*
 * Binds forum topic rows: thumbnail, status badge, keyword-highlighted title, poster, reply and
 * view counts, and date. getView reuses views through TopicViewHolder and sets every visibility on
 * each bind so recycled rows carry nothing over. The title color follows the theme preference, and
 * the keyword given at construction is colored red at its first match.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.Topic;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.ResourceUtils;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<Topic> topics;
	private String keyword;
	public TopicListAdapter(Activity activity,  ArrayList<Topic> topics, String keyword) {
		this.activity = activity;
		this.topics = topics;
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		TopicViewHolder holder;
		if(view == null){
			holder = new TopicViewHolder(this);
			view = activity.getLayoutInflater().inflate(R.layout.layout_topic_list_adapter_0093, null);  
			holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);  
			holder.badge = (ImageView) view.findViewById(R.id.badge);
			holder.title = (TextView) view.findViewById(R.id.topic_title);  
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.poster = (TextView) view.findViewById(R.id.author);
			holder.replyCount = (TextView) view.findViewById(R.id.reply_count);
			view.setTag(holder);
		} else {
			holder = (TopicViewHolder) view.getTag();
		}

		Topic topic = (Topic) getItem(position);
		// An empty or null URL hides the thumbnail; otherwise it is shown and loaded with a
		// placeholder.
		if (TextUtils.isEmpty(topic.getImageurl())) {
            holder.thumbnail.setVisibility(View.GONE);
        } else {
            holder.thumbnail.setVisibility(View.VISIBLE);
			ImageLoader2.displayImage(topic.getImageurl(), holder.thumbnail, R.drawable.drawable_0121);
        }
		
		// At most one badge shows, chosen in priority order: highlight, then displayorder, then
		// digest. The last two are numeric strings where null means unset. With highlight 0 and
		// displayorder "2", the second badge shows even if digest is also positive.
		if (topic.getHighlight() > 0) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageResource(R.drawable.drawable_0117);
        } else if (topic.getDisplayorder() != null && Integer.parseInt(topic.getDisplayorder()) > 0) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageResource(R.drawable.drawable_0119);
        } else if (topic.getDigest() != null && Integer.parseInt(topic.getDigest()) > 0) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageResource(R.drawable.drawable_010a);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
		
		// The boolean theme preference picks between two title colors.
		if (AppPrefs.getTheme(activity)) {
		    holder.title.setTextColor(ResourceUtils.getColor(R.color.color_0003));
		} else {
		    holder.title.setTextColor(ResourceUtils.getColor(R.color.color_0015));
		}
		
		String title = topic.getTitle();
		SpannableStringBuilder builder = new SpannableStringBuilder(title);
		// Only the first occurrence is colored, from its index to that index plus the keyword
		// length.
		if (title.contains(keyword)) {
		    int start = title.indexOf(keyword);
            int end = start + keyword.length();
            builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
      
		holder.title.setText(builder);
	
		holder.poster.setText(topic.getPoster());
		// Shown as replies/views, so 12 replies and 340 views read 12/340.
		holder.replyCount.setText(topic.getReplies() + "/" + topic.getViews());
		// The date string is shown as received, with no formatting.
		holder.date.setText(topic.getPostdatetime());

		return view;
	}

}
