/*
 * Shows catering entries as rows with a rounded logo, a title, a category label derived from the
 * entry's type, and an action view that opens CategoryDetailCommentActivity for that entry. Rows
 * are recycled through a CateringListViewHolder kept as the view's tag. The action starts the
 * activity with startActivityForResult and request code 1000, so the result is delivered to the
 * hosting activity's onActivityResult.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calsabex.food.R;
import com.calsabex.food.activity.CategoryDetailCommentActivity;
import com.calsabex.food.bean.CateringListItem;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.widget.FontCategoryTextView;

import java.util.List;

public class CateringListAdapter extends BaseAdapter {

	/**
	 * The anonymous click listener built in getView reads this field to create its Intent and
	 * start the activity.
	 */
	Activity activity;
	private List<CateringListItem> items;

	public CateringListAdapter(Activity activity, List<CateringListItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CateringListViewHolder holder;
		if (convertView == null) {
			holder = new CateringListViewHolder(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.item_catering_list, null);
			holder.titleView = (FontCategoryTextView) convertView.findViewById(R.id.tv_catering_title);
			holder.categoryView = (FontCategoryTextView) convertView.findViewById(R.id.tv_category);
			holder.actionView = (FontCategoryTextView) convertView.findViewById(R.id.tv_action);
			holder.logoView = (ImageView) convertView.findViewById(R.id.iv_logo);

			convertView.setTag(holder);
		} else {
			holder = (CateringListViewHolder) convertView.getTag();
		}
		final CateringListItem cateringListItem = items.get(position);
		ImageLoader2.displayRounded(cateringListItem.getLogo(), holder.logoView, R.drawable.ic_catering_logo_default);
		holder.titleView.setText(cateringListItem.getTitle());
		// getType must be non-null because equals is called on it. "his" shows 浏览过 and "near"
		// shows 附近. Any other value, including an empty string, shows 热门商户.
		if (cateringListItem.getType().equals("his")) {
			holder.categoryView.setText("浏览过");
		} else if (cateringListItem.getType().equals("near")) {
			holder.categoryView.setText("附近");
		} else {
			holder.categoryView.setText("热门商户");
		}

		// A new listener replaces the old one on every bind, so a recycled row opens the item it
		// now shows. It captures the final cateringListItem of this position.
		holder.actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, CategoryDetailCommentActivity.class);
				intent.putExtra("itemid", cateringListItem.getItemid());
				intent.putExtra("cid", cateringListItem.getCid());
				intent.putExtra("title", cateringListItem.getTitle());
				intent.putExtra("hasImg", true);
				activity.startActivityForResult(intent, 1000);
			}
		});

		return convertView;
	}
}
