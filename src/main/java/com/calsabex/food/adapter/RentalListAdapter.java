/*
 * Binds rental listings into item_rental rows showing the type, title, address, phone, contact and
 * update date, with tv_hidden kept hidden. Rows are recycled through a RentalListViewHolder kept
 * as the view's tag. The address and the contact each fall back to a second field when the first
 * is empty, and the update time is read as seconds.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsabex.food.R;
import com.calsabex.food.bean.RentalListItem;
import com.calsabex.food.widget.FontCategoryTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RentalListAdapter extends BaseAdapter {

	private Activity activity;
	private List<RentalListItem> rentals;

	public RentalListAdapter(Activity activity, List<RentalListItem> rentals) {
		this.activity = activity;
		this.rentals = rentals;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving no rows.
		return rentals == null ? 0 : rentals.size();
	}

	@Override
	public Object getItem(int position) {
		return rentals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RentalListViewHolder holder;
		if (convertView == null) {
			holder = new RentalListViewHolder(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.item_rental, null);
			holder.titleView = (FontCategoryTextView) convertView.findViewById(R.id.tv_title);
			holder.typeView = (FontCategoryTextView) convertView.findViewById(R.id.tv_type);
			holder.hiddenView = (FontCategoryTextView) convertView.findViewById(R.id.tv_hidden);
			holder.addressView = (FontCategoryTextView) convertView.findViewById(R.id.tv_address);
			holder.telView = (FontCategoryTextView) convertView.findViewById(R.id.tv_tel);
			holder.contactView = (FontCategoryTextView) convertView.findViewById(R.id.tv_contact);
			holder.dateView = (FontCategoryTextView) convertView.findViewById(R.id.tv_date);

			convertView.setTag(holder);
		} else {
			holder = (RentalListViewHolder) convertView.getTag();
		}
		RentalListItem rentalListItem = rentals.get(position);

		holder.typeView.setText(rentalListItem.getTypes());
		// replaceAll takes a regex, but "&amp" has no metacharacters, so each literal occurrence
		// is removed; "a&ampb" becomes "ab". getTitle must be non-null.
		holder.titleView.setText(rentalListItem.getTitle().replaceAll("&amp", ""));
		// Hidden on each bind; RideListAdapter uses the same view to show ride types and leaves it
		// visible.
		holder.hiddenView.setVisibility(View.GONE);
		// isEmpty treats null and "" alike, so either one falls back to getAddress, which is shown
		// as it is.
		if (!TextUtils.isEmpty(rentalListItem.getAreaaddress())) {
			holder.addressView.setText(rentalListItem.getAreaaddress());
		} else {
			holder.addressView.setText(rentalListItem.getAddress());
		}
		holder.telView.setText(rentalListItem.getTel());
		// Contacts take priority over the poster in the same way; a null or empty contacts value
		// shows the poster instead.
		if (!TextUtils.isEmpty(rentalListItem.getContacts())) {
			holder.contactView.setText(rentalListItem.getContacts());
		} else {
			holder.contactView.setText(rentalListItem.getPoster());
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// The update time is a decimal count of seconds, multiplied by 1000 into milliseconds; for
		// example "120" becomes 120000. It is formatted in the default time zone. A null or
		// non-numeric value throws NumberFormatException.
		String updateDate = sdf.format(new Date(Long.parseLong(rentalListItem.getUpdatetime()) * 1000));
		holder.dateView.setText(updateDate);

		return convertView;
	}
}
