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
 * Ride listings drawn on the item_rental layout. The holder's numbered fields map to that layout's
 * views by position, not by meaning.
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
		return rides == null ? 0 : rides.size();
	}

	@Override
	public Object getItem(int i) {
		return rides.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		FontViewHolder holder;
		if (convertView == null) {
			holder = new FontViewHolder(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.item_rental, null);
			// Mapping: tv_title shows the title, tv_type the ride status, tv_hidden the ride
			// types, tv_address the route, tv_tel the departure, tv_contact the contact, and
			// tv_date the update date.
			holder.firstText = (FontCategoryTextView) convertView.findViewById(R.id.tv_title);
			holder.secondText = (FontCategoryTextView) convertView.findViewById(R.id.tv_type);
			holder.thirdText = (FontCategoryTextView) convertView.findViewById(R.id.tv_hidden);
			holder.fourthText = (FontCategoryTextView) convertView.findViewById(R.id.tv_address);
			holder.fifthText = (FontCategoryTextView) convertView.findViewById(R.id.tv_tel);
			holder.sixthText = (FontCategoryTextView) convertView.findViewById(R.id.tv_contact);
			holder.seventhText = (FontCategoryTextView) convertView.findViewById(R.id.tv_date);

			convertView.setTag(holder);
		} else {
			holder = (FontViewHolder) convertView.getTag();
		}
		RideListItem rideListItem = rides.get(i);
		holder.secondText.setText(rideListItem.getRidestatus());
		holder.firstText.setText(rideListItem.getTitle());
		// Unlike rental rows, tv_hidden is not hidden here and carries the ride types.
		holder.thirdText.setText(rideListItem.getRidetypes());
		// The route is written only when start is non-empty; the end is not checked.
		if (!TextUtils.isEmpty(rideListItem.getStart())) {
			holder.fourthText.setText(rideListItem.getStart() + "-" + rideListItem.getEnd());
		} else {
			holder.fourthText.setText("");
		}
		// A "yyyy-MM-dd" start time is shown as "MM.dd" plus 出发. An empty start time or a parse
		// failure leaves the view empty.
		holder.fifthText.setText("");
		if (!TextUtils.isEmpty(rideListItem.getStarttime())) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date fromDate = sdf.parse(rideListItem.getStarttime());
				sdf = new SimpleDateFormat("MM.dd");
				String flyDate = sdf.format(fromDate);
				holder.fifthText.setText(flyDate + "出发");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Empty or null contacts fall back to the poster.
		if (!TextUtils.isEmpty(rideListItem.getContacts())) {
			holder.sixthText.setText(rideListItem.getContacts());
		} else {
			holder.sixthText.setText(rideListItem.getPoster());
		}

		// Epoch seconds times 1000 give milliseconds; "60" becomes 60000 ms. Null or non-numeric
		// input throws NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String updateDate = sdf.format(new Date(Long.parseLong(rideListItem.getUpdatetime()) * 1000));
		holder.seventhText.setText(updateDate);

		return convertView;
	}
}
