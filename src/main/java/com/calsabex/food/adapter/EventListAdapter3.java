/*
 * Binds event items into item_travel rows: a title, a start-end route in the accent color, a
 * departure label derived from the start time, the poster and an update date. getView reuses
 * recycled rows through an EventListViewHolder2 kept as the view's tag and rewrites every shown
 * field on each bind. It reads two kinds of time: the start time is parsed from text, while the
 * update time is a count of seconds.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventListAdapter3 extends BaseAdapter {

	private Activity activity;
	private List<EventListItem> events;

	public EventListAdapter3(Activity activity, List<EventListItem> events) {
		this.activity = activity;
		this.events = events;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving no rows.
		return events == null ? 0 : events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventListViewHolder2 holder;
		if (convertView == null) {
			holder = new EventListViewHolder2(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.item_travel, null);
			holder.titleView = (FontCategoryTextView) convertView.findViewById(R.id.tv_travel_title);
			holder.hiddenView = (FontCategoryTextView) convertView.findViewById(R.id.tv_travel_hidden);
			holder.routeView = (FontCategoryTextView) convertView.findViewById(R.id.tv_route);
			holder.departureView = (FontCategoryTextView) convertView.findViewById(R.id.tv_departure);
			holder.posterView = (FontCategoryTextView) convertView.findViewById(R.id.tv_poster);
			holder.dateView = (FontCategoryTextView) convertView.findViewById(R.id.tv_travel_date);

			convertView.setTag(holder);
		} else {
			holder = (EventListViewHolder2) convertView.getTag();
		}
		EventListItem event = events.get(position);

		holder.titleView.setText(event.getTitle());
		// The hidden view is set to GONE on every bind, not only when the row is inflated.
		holder.hiddenView.setVisibility(View.GONE);
		// The route is the start and end joined by a hyphen; for example "A" and "B" give "A-B".
		holder.routeView.setText(event.getFlystart() + "-" + event.getFlyend());
		holder.routeView.setTextColor(activity.getResources().getColor(R.color.ms_accent_pm));
		// Start time must match "yyyy-MM-dd". It is shown as a two-digit month and day with 月/日
		// and the 出发 suffix. An empty start time or a parse failure leaves departureView
		// empty.
		holder.departureView.setText("");
		if (!TextUtils.isEmpty(event.getStarttime())) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// parse(String) reads only a leading match, so trailing text such as a time after
				// the day is ignored. Default lenient parsing rolls out-of-range fields over
				// instead of throwing.
				Date fromDate = sdf.parse(event.getStarttime());
				// The same variable is given the output pattern only after the parse has
				// succeeded.
				sdf = new SimpleDateFormat("MM月dd日");
				String flyDate = sdf.format(fromDate);
				holder.departureView.setText(flyDate + "出发");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		holder.posterView.setText(event.getPoster());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// The update time is a decimal count of seconds, and multiplying by 1000 gives the
		// milliseconds Date expects; for example "90" becomes 90000. The result is formatted in
		// the device's default time zone. A null or non-numeric value throws NumberFormatException
		// out of getView.
		String updateDate = sdf.format(new Date(Long.parseLong(event.getUpdatetime()) * 1000));
		holder.dateView.setText(updateDate);

		return convertView;
	}

}
