/*
 * Shows the messages of one private-message conversation and picks a layout for each row by
 * comparing the sender id with the stored user id. Others' messages use item_pmdetail and the
 * user's own use item_pmdetail_self. A long press on a message opens a centered popup that copies
 * the text to the supplied clipboard or opens SendPMActivity with it. Each popup captures the text
 * it was opened for, so the adapter keeps no selection state between presses.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.activity.SendPMActivity;
import com.calsabex.food.bean.PMDetail;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.ResourceUtils;
import com.calsabex.food.widget.CustomToast;

import java.util.List;

public class PMDetailAdapter extends BaseAdapter {

	Activity activity;
	private List<PMDetail> details;
	/**
	 * The popup is shown against this view with Gravity.CENTER and zero offsets, so only its
	 * window matters.
	 */
	private LinearLayout anchorLayout;
	/**
	 * Used only by the popup's copy action.
	 */
	ClipboardManager clipboard;

	public PMDetailAdapter(Activity activity, List<PMDetail> details, LinearLayout anchorLayout, ClipboardManager clipboard) {
		this.activity = activity;
		this.details = details;
		this.anchorLayout = anchorLayout;
		this.clipboard = clipboard;
	}

	@Override
	public int getCount() {
		return details == null ? 0 : details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PMDetail detail = details.get(position);
		PMDetailViewHolder holder;
		// getMsgfromid must be non-null. Any value that does not equal AppPrefs.getUid marks the
		// row as another person's message.
		boolean isFromOther = !detail.getMsgfromid().equals(AppPrefs.getUid(activity));

		// convertView is ignored and a row is inflated on every call. The two layouts differ, so a
		// recycled view could be the wrong one.
		if (isFromOther) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_pmdetail , null);
		} else {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_pmdetail_self , null);
		}

		holder = new PMDetailViewHolder(this);
		holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
		holder.messageView = (TextView) convertView.findViewById(R.id.tv_message);
		holder.isFromOther = isFromOther;

		holder.messageView.setText(detail.getMessage());
		holder.timeView.setText(detail.getPdatetime());

		// Each listener captures this row's final detail, so the popup receives that row's message
		// text.
		holder.messageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showCopyPopup(detail.getMessage());
				return false;
			}
		});

		return convertView;
	}

	/**
	 * Builds and shows a new popup on each call, and both click listeners close over this popup
	 * and text. The width is 240 dp converted to pixels, and the height wraps its content.
	 */
	final void showCopyPopup(final String text) {
		final PopupWindow popup;

		View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_copy, null);
		popup = new PopupWindow(popupView, ResourceUtils.dpToPx(activity, 240.0F), ViewGroup.LayoutParams.WRAP_CONTENT, false);
		TextView copyView = (TextView) popupView.findViewById(R.id.view_copy);
		TextView replyView = (TextView) popupView.findViewById(R.id.view_reply);
		// An outside-touchable popup with a background drawable closes when touched outside.
		// setFocusable(true) overrides the false passed to the constructor.
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_white_color_block));
		popup.setFocusable(true);
		popup.showAtLocation(anchorLayout, Gravity.CENTER, 0, 0);
		popup.setAnimationStyle(R.style.PopupMenuAnim);
		copyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clipboard.setText(text);
				// isShowing is checked so a popup already closed by an outside touch is not
				// dismissed a second time.
				if (popup.isShowing()) {
					popup.dismiss();
				}
				CustomToast.showMessage(activity, "复制成功");
			}
		});
		replyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reply sends the message text as the "content" extra, then dismisses the popup.
				Intent intent = new Intent(activity, SendPMActivity.class);
				intent.putExtra("content", text);
				activity.startActivity(intent);
				if (popup.isShowing()) {
					popup.dismiss();
				}
			}
		});
	}
}
