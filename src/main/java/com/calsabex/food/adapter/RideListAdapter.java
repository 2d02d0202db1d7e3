/*
 * Binds ride listings into rows showing status, title, ride types, route, a departure label,
 * contact and update date. Rows are reused through a FontViewHolder kept as the view's tag, and
 * each bind rewrites every field. The route and departure are cleared when their source is empty,
 * the contact falls back to the poster, and the update time is read as seconds.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsabex.food.R;
import com.calsabex.food.bean.RideListItem;
import com.calsabex.food.widget.FontCategoryTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Ride listings drawn on the item_rental layout, whose views show other fields here than in
 * RentalListAdapter.
 */
public class RideListAdapter extends BaseAdapter {

	private Activity activity;
	private List<RideListItem> rides;

	public RideListAdapter(Activity activity, List<RideListItem> rides) {
		this.activity = activity;
		this.rides = rides;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving no rows.
		return rides == null ? 0 : rides.size();
	}

	@Override
	public Object getItem(int position) {
		return rides.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FontViewHolder holder;
		if (convertView == null) {
			holder = new FontViewHolder(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.item_rental, null);
			holder.titleView = (FontCategoryTextView) convertView.findViewById(R.id.tv_title);
			// The status goes to tv_type, the types to tv_hidden, the route to tv_address and the
			// departure to tv_tel. Here tv_hidden stays visible.
			holder.statusView = (FontCategoryTextView) convertView.findViewById(R.id.tv_type);
			holder.typesView = (FontCategoryTextView) convertView.findViewById(R.id.tv_hidden);
			holder.routeView = (FontCategoryTextView) convertView.findViewById(R.id.tv_address);
			holder.departureView = (FontCategoryTextView) convertView.findViewById(R.id.tv_tel);
			holder.contactView = (FontCategoryTextView) convertView.findViewById(R.id.tv_contact);
			holder.dateView = (FontCategoryTextView) convertView.findViewById(R.id.tv_date);

			convertView.setTag(holder);
		} else {
			holder = (FontViewHolder) convertView.getTag();
		}
		RideListItem rideListItem = rides.get(position);
		holder.statusView.setText(rideListItem.getRidestatus());
		holder.titleView.setText(rideListItem.getTitle());
		holder.typesView.setText(rideListItem.getRidetypes());
		// Only a non-empty start produces a route; for example "A" and "B" give "A-B". Otherwise
		// the route is cleared so a recycled row drops its earlier value.
		if (!TextUtils.isEmpty(rideListItem.getStart())) {
			holder.routeView.setText(rideListItem.getStart() + "-" + rideListItem.getEnd());
		} else {
			holder.routeView.setText("");
		}
		// A "yyyy-MM-dd" start time is shown as "MM.dd" plus 出发. An empty start time or a parse
		// failure leaves the view empty.
		holder.departureView.setText("");
		if (!TextUtils.isEmpty(rideListItem.getStarttime())) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// parse reads only a leading match, so text after the day is ignored. The output
				// zero-pads the month and the day to two digits each.
				Date fromDate = sdf.parse(rideListItem.getStarttime());
				sdf = new SimpleDateFormat("MM.dd");
				String flyDate = sdf.format(fromDate);
				holder.departureView.setText(flyDate + "出发");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// A null or empty contacts value shows the poster instead.
		if (!TextUtils.isEmpty(rideListItem.getContacts())) {
			holder.contactView.setText(rideListItem.getContacts());
		} else {
			holder.contactView.setText(rideListItem.getPoster());
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// The update time is a decimal count of seconds, multiplied by 1000 into milliseconds; for
		// example "45" becomes 45000. A null or non-numeric value throws NumberFormatException.
		String updateDate = sdf.format(new Date(Long.parseLong(rideListItem.getUpdatetime()) * 1000));
		holder.dateView.setText(updateDate);

		return convertView;
	}
}
