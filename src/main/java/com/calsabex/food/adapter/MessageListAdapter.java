/*
 * Shows YPMSGItem messages as rows of sender name, date and message text. Each row reuses its
 * views through a MessageViewHolder kept in its tag. The date comes from addtime, which is read as
 * seconds since the epoch.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.YPMSGItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<YPMSGItem> messages;
	
	public MessageListAdapter(Activity activity, List<YPMSGItem> messages) {
		this.activity = activity;
		this.messages = messages;
	}
	
	public int getCount() {
		// A null list counts as empty.
		return messages == null ? 0 : messages.size();
	}

	public Object getItem(int position) {
		return messages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder = null;
		if(convertView == null) {
			holder = new MessageViewHolder(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_message, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_msg_tv_name);
			holder.dateView = (TextView) convertView.findViewById(R.id.item_msg_tv_date);
			holder.messageView = (TextView) convertView.findViewById(R.id.item_msg_tv_msg);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		
		YPMSGItem message = messages.get(position);
		holder.nameView.setText(message.getUname());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// addtime is seconds since the epoch in a string; multiplying by 1000 turns "86400" into
		// 86400000 ms, which is formatted as yyyy-MM-dd in the default time zone. A non-numeric
		// value makes parseLong throw NumberFormatException.
		String updateTime = sdf.format(new Date(Long.parseLong(message.getAddtime())*1000));
		holder.dateView.setTextColor(activity.getResources().getColor(R.color.titlemode_mygray_text));
		holder.dateView.setText(updateTime);
		holder.messageView.setText(message.getMessage());
		return convertView;
	}
}
