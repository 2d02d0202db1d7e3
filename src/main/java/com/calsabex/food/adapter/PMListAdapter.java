/*
 * Lists private-message conversations as item_pm_list rows showing the sender's avatar, sender
 * name, post date, message and an unread badge. Rows come back through a PMListViewHolder stored
 * as the view's tag. Each bind rewrites every field, including the badge's visibility.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.PMList;
import com.calsabex.food.image.ImageLoader2;

import java.util.List;

public class PMListAdapter extends BaseAdapter {

	private Activity activity;
	private List<PMList> pmList;

	public PMListAdapter(Activity activity, List<PMList> pmList) {
		this.activity = activity;
		this.pmList = pmList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving no rows.
		return pmList == null ? 0 : pmList.size();
	}

	@Override
	public Object getItem(int position) {
		return pmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PMListViewHolder holder;

		if (convertView == null) {
			holder = new PMListViewHolder(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.item_pm_list, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_pm_avatar);
			holder.senderView = (TextView) convertView.findViewById(R.id.tv_sender);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_pm_date);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.unreadView = (TextView) convertView.findViewById(R.id.tv_unread);

			convertView.setTag(holder);
		} else {
			holder = (PMListViewHolder) convertView.getTag();
		}
		PMList pm = pmList.get(position);
		ImageLoader2.displayImage(pm.getAvafrom(), holder.avatarView, R.drawable.ic_avatar_default);

		holder.senderView.setText(pm.getMsgfrom());
		holder.dateView.setText(pm.getPostdatetime());
		holder.contentView.setText(pm.getMessage());
		// pmunreadnum is a decimal string. Null or a value of zero or less hides the badge, and a
		// positive value shows the string as given, so "3" shows "3". A non-numeric value throws
		// NumberFormatException. Both branches set visibility because a recycled row may still
		// show an earlier badge.
		if (pm.getPmunreadnum() != null && Integer.parseInt(pm.getPmunreadnum()) > 0) {
			holder.unreadView.setVisibility(View.VISIBLE);
			holder.unreadView.setText(pm.getPmunreadnum());
		} else {
			holder.unreadView.setVisibility(View.GONE);
		}

		return convertView;
	}

}
