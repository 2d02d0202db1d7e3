/*
 * Shows a list of CateringPicList items as rows with a picture loaded from its URL and an optional
 * title. Rows are reused through a CateringPicViewHolder kept in the view tag. Images load through
 * ImageLoader2, with R.drawable.ic_launcher passed along.
 */
package com.calsabex.food.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.CateringPicList;
import com.calsabex.food.image.ImageLoader2;

import java.util.List;

public class CateringPicListAdapter extends BaseAdapter {

	private Context context;
	private List<CateringPicList> picList;
	
	public CateringPicListAdapter(Context context, List<CateringPicList> picList) {
		this.picList = picList;
		this.context = context;
	}
	
	public int getCount() {
		// The list must be non-null, since size() is called on it directly.
		return picList.size();
	}

	public Object getItem(int position) {
		return picList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CateringPicViewHolder holder = null;
		if(convertView == null) {
			holder = new CateringPicViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cateringpic2, null, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_topiclist2_iv_photo);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_cateringpic2_tv_title);
			convertView.setTag(holder);
		} else {
			holder = (CateringPicViewHolder) convertView.getTag();
		}
		
		CateringPicList pic = (CateringPicList) getItem(position);
		// A null entry skips binding, so the row's views keep what they last showed.
		if(pic != null) {
			ImageLoader2.displayImage(pic.getImageurl(), holder.imageView, R.drawable.ic_launcher);
			// The title view is hidden when the title is null or empty and shown otherwise; it is
			// made visible again because a recycled row may have been hidden by an earlier item.
			if(!TextUtils.isEmpty(pic.getTitle())) {
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText(pic.getTitle());
			} else {
				holder.titleView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
