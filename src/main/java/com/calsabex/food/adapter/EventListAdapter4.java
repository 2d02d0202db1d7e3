/*
 * Renders EventListItem objects as rows of styled text: title, category name, tags, a start-to-end
 * date range, poster and last update date. Each row's six FontCategoryTextView fields are found
 * once and kept in an EventViewHolder2 in the view tag. Every field is rewritten on each bind, so
 * a recycled row carries nothing over from its previous item.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsabex.food.R;
import com.calsabex.food.bean.EventListItem;
import com.calsabex.food.widget.FontCategoryTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventListAdapter4 extends BaseAdapter {
	
	private Activity activity;
	private List<EventListItem> events;
	
	public EventListAdapter4(Activity activity, List<EventListItem> events) {
		this.activity = activity;
		this.events = events;
	}
	
	public int getCount() {
		// A null list counts as empty.
		return events == null ? 0 : events.size();
	}

	public Object getItem(int position) {
		return events.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		EventViewHolder2 holder = null;
		if(convertView == null) {
			holder = new EventViewHolder2(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_eventlist4, null);
			holder.titleView = (FontCategoryTextView) convertView.findViewById(R.id.item_eventlist4_tv_title);
			holder.categoryView = (FontCategoryTextView) convertView.findViewById(R.id.item_eventlist4_tv_category);
			holder.tagsView = (FontCategoryTextView) convertView.findViewById(R.id.item_eventlist4_tv_tag);
			holder.dateView = (FontCategoryTextView) convertView.findViewById(R.id.item_eventlist4_tv_date);
			holder.posterView = (FontCategoryTextView) convertView.findViewById(R.id.item_eventlist4_tv_poster);
			holder.updateTimeView = (FontCategoryTextView) convertView.findViewById(R.id.item_eventlist4_tv_updatetime);
			convertView.setTag(holder);
		} else {
			holder = (EventViewHolder2) convertView.getTag();
		}
		
		EventListItem event = events.get(position);
		holder.titleView.setText(event.getTitle());
		holder.categoryView.setText(event.getCategoryname());
		// Commas are stripped, not replaced, so tags "a,b,c" show as "abc".
		holder.tagsView.setText(event.getTags().replaceAll(",", ""));
		
		// The range is written only when both dates are non-empty and parse; otherwise the view is
		// left empty. yyyy-MM-dd input is shown as MM.dd-MM.dd, so the year is dropped.
		holder.dateView.setText("");
		if(!TextUtils.isEmpty(event.getStarttime()) && !TextUtils.isEmpty(event.getEndtime())) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date startTime = null;
			Date endTime = null;
			try {
				startTime = df.parse(event.getStarttime());
				// Both dates are parsed before any text is set, so if the end date fails after the
				// start parsed, the view keeps the empty text.
				endTime = df.parse(event.getEndtime());
				DateFormat newdf = new SimpleDateFormat("MM.dd");
				String newStarttime = newdf.format(startTime);
				String newEndtime = newdf.format(endTime);
				holder.dateView.setText(newStarttime + "-" + newEndtime);
			} catch (ParseException e) {
				// On a parse failure the stack trace is printed and the rest of the row binds as
				// usual.
				e.printStackTrace();
			}
		}
		
		holder.posterView.setText(event.getPoster());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// updatetime holds seconds since the epoch as a decimal string; multiplying by 1000 gives
		// the milliseconds Date expects, so "1500" becomes 1500000 ms, shown as yyyy.MM.dd in the
		// default time zone. A null or non-numeric value makes parseLong throw
		// NumberFormatException, and nothing here catches it.
		String updateTime = sdf.format(new Date(Long.parseLong(event.getUpdatetime())*1000));
		holder.updateTimeView.setText(updateTime);
		return convertView;
	}
}
