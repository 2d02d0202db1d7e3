/*
 * Binds EventListItem records to rows showing a logo, an HTML-rendered title, a time line and an
 * optional price row. The time line uses the event's exptime text when present; otherwise it
 * builds a month.day range from the start and end dates. The price row is hidden when no price is
 * given. Row views are recycled through an EventViewHolder stored in the view tag.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;

import com.calsabex.food.R;
import com.calsabex.food.bean.EventListItem;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.widget.FontCategoryTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventListAdapter extends BaseAdapter {
	private List<EventListItem> events;
	private Activity activity;

	public EventListAdapter(Activity activity, List<EventListItem> events) {
		this.activity = activity;
		this.events = events;
	}

	@Override
	public int getCount() {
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
		EventViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new EventViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_event_list, null);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.logo);
			viewHolder.title = (FontCategoryTextView) convertView
					.findViewById(R.id.title);
			viewHolder.time = (FontCategoryTextView) convertView
					.findViewById(R.id.time);
			viewHolder.price = (FontCategoryTextView) convertView
					.findViewById(R.id.price);
			viewHolder.priceRow = (TableRow) convertView.findViewById(R.id.price_row);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (EventViewHolder) convertView.getTag();
		}
		EventListItem item = events.get(position);
		ImageLoader2.displayImage(item.getLogo(), viewHolder.logo, R.drawable.blank_page_bg);
		// Html.fromHtml renders markup and entities in the title instead of showing them
		// literally.
		viewHolder.title.setText(Html.fromHtml(item.getTitle()));
		// A null or empty exptime falls back to the start and end dates; any other exptime text is
		// shown as is.
		if (TextUtils.isEmpty(item.getExptime())) {

			// Dates must be yyyy-MM-dd and are reformatted to MM.dd, so the year is dropped and
			// the line reads "MM.dd-MM.dd".
			DateFormat formatLocal = new SimpleDateFormat("yyyy-MM-dd");
			Date startDate;
			Date endDate;
			try {
				startDate = formatLocal.parse(item.getStarttime());
				endDate = formatLocal.parse(item.getEndtime());
				DateFormat formatDate = new SimpleDateFormat("MM.dd");
				String startTime = formatDate.format(startDate);
				String endTime = formatDate.format(endDate);
				viewHolder.time.setText(startTime + "-" + endTime);
			} catch (ParseException e) {
				// If either date fails to parse, the error is only logged and the time text is not
				// set on this bind.
				e.printStackTrace();
			}
		} else {

			viewHolder.time.setText(item.getExptime());
		}

		if (TextUtils.isEmpty(item.getPrice())) {
			// Visibility is set in both branches because a recycled row may carry the other state.
			viewHolder.priceRow.setVisibility(View.GONE);
		} else {
			viewHolder.priceRow.setVisibility(View.VISIBLE);
			// A price of exactly "0" shows "免费", free; any other value is shown unchanged.
			if(item.getPrice().equals("0"))
				viewHolder.price.setText("免费");
			else
			viewHolder.price.setText(item.getPrice());
		}

		return convertView;
	}
}
