/*
 * Binds CategoryFavor records to rows that show the title, the category name and the date each
 * record was added. Tapping a row's phone image hands the record's phone number to
 * PhoneCallHelper. Rows are recycled: on first inflation a CategoryFavorViewHolder caches the
 * child views, and later binds read it back from the view tag.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.CategoryFavor;
import com.calsabex.food.cache.TelHistoryDao;
import com.calsabex.food.widget.PhoneCallHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CategoryFavorAdapter extends BaseAdapter {
	/**
	 * Backing list, held by reference. getCount and getItem read it without a null check, so it
	 * must not be null.
	 */
	private ArrayList<CategoryFavor> favors;
	private TelHistoryDao favorStore;
	Activity activity;

	public CategoryFavorAdapter(Activity activity, ArrayList<CategoryFavor> favors) {
		this.activity = activity;
		this.favors = favors;
		favorStore = TelHistoryDao.getInstance(activity);
	}

	@Override
	public int getCount() {
		return favors.size();
	}

	@Override
	public Object getItem(int position) {
		return favors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryFavorViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new CategoryFavorViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_category_favor, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.phone_image);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.item_title);
			viewHolder.category = (TextView) convertView
					.findViewById(R.id.category);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CategoryFavorViewHolder) convertView.getTag();
		}
		final CategoryFavor item = (CategoryFavor) getItem(position);
		viewHolder.title.setText(item.getTitle());
		viewHolder.category.setText(item.getCategoryname());
		// addtime counts seconds since the epoch, so it is multiplied by 1000 to get the
		// milliseconds Date expects; a value of 60 becomes 60000 ms. The empty-string
		// concatenation turns the value into text for Long.parseLong whatever its declared type.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String addtime = sdf.format(new Date(Long.parseLong(""
				+ item.getAddtime()) * 1000));
		viewHolder.date.setText(addtime);
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records with a null or empty phone number ignore the tap. The listener is set
				// again on every bind, so a recycled row acts on the current item.
				if (!TextUtils.isEmpty(item.getTel())) {
					new PhoneCallHelper(activity, item.getTel(), item, ""
							+ item.getItemid(), "");

				}
			}
		});
		return convertView;
	}
}
