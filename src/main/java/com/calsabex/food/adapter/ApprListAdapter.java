/*
 * Binds a list of ApprList users into item_at_user rows, each showing an avatar and a name with
 * the row's checkbox hidden. getView inflates a row only when no recycled view is offered. It
 * caches the row's child views in an ApprListViewHolder stored as the view's tag, and later binds
 * read them back from that tag instead of searching the view tree again.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.ApprList;
import com.calsabex.food.image.ImageLoader2;

import java.util.List;

public class ApprListAdapter extends BaseAdapter {

	private Activity activity;
	private List<ApprList> apprList;

	public ApprListAdapter(Activity activity, List<ApprList> apprList) {
		this.activity = activity;
		this.apprList = apprList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return apprList == null ? 0 : apprList.size();
	}

	@Override
	public Object getItem(int position) {
		return apprList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApprListViewHolder holder;

		if (convertView == null) {
			holder = new ApprListViewHolder(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.item_at_user, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_user);

			convertView.setTag(holder);
		} else {
			holder = (ApprListViewHolder) convertView.getTag();
		}
		// The fields below are set on each bind because the row may be a recycled view that last
		// showed another user.
		ApprList user = apprList.get(position);
		ImageLoader2.displayImage(user.getAvatar(), holder.avatarView, R.drawable.ic_avatar_default);
		// A null username leaves the name text unchanged.
		if (user.getUsername() != null) {
			holder.nameView.setText(user.getUsername());
		}
		// The shared item_at_user layout includes a checkbox, and this list hides it on every
		// bind.
		holder.checkBox.setVisibility(View.GONE);

		return convertView;
	}

}
