/*
 * Lists PMUser names in the item_at_user layout, the same one ApprListAdapter uses, but hides the
 * avatar instead of the checkbox. Rows are reused through a PMUserViewHolder set as the view's
 * tag. The checkbox is looked up and cached but never changed here, so it keeps whatever state the
 * layout gives it.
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
import com.calsabex.food.bean.PMUser;

import java.util.List;

public class PMUserAdapter extends BaseAdapter {

	private Activity activity;
	private List<PMUser> users;

	public PMUserAdapter(Activity activity, List<PMUser> users) {
		this.activity = activity;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving no rows.
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PMUserViewHolder holder;

		if (convertView == null) {
			holder = new PMUserViewHolder(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.item_at_user, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_user);

			convertView.setTag(holder);
		} else {
			holder = (PMUserViewHolder) convertView.getTag();
		}
		PMUser user = users.get(position);
		// Hidden on every bind, so this list never shows avatars.
		holder.avatarView.setVisibility(View.GONE);
		// A null name leaves the text view unchanged.
		if (user.getUname() != null) {
			holder.nameView.setText(user.getUname());
		}

		return convertView;
	}

}
