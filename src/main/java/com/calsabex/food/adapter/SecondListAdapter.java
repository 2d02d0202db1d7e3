/*
 * Binds listing rows with a picture, HTML-decoded title, tag, trade-type label, price and short
 * date. getView reuses cached views through SecondListViewHolder and converts each raw field. An
 * integer type code becomes a label, a price string becomes a formatted amount, and an addTime in
 * seconds becomes a month.day date.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calsabex.food.R;
import com.calsabex.food.bean.SecondList;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.widget.FontCategoryTextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SecondListAdapter extends BaseAdapter {

	private Activity activity;
	private List<SecondList> items;
	public SecondListAdapter(Activity activity,  List<SecondList> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View view, ViewGroup parent) {

		SecondListViewHolder holder;
		if(view == null){
			holder = new SecondListViewHolder(this);
			view = activity.getLayoutInflater().inflate(R.layout.layout_second_list_adapter_00c2, null);  
			holder.picture = (ImageView) view.findViewById(R.id.item_picture);
			holder.title = (FontCategoryTextView) view.findViewById(R.id.second_title);
			holder.tag = (FontCategoryTextView) view.findViewById(R.id.second_tag);
			holder.type = (FontCategoryTextView) view.findViewById(R.id.second_type);
			holder.price = (FontCategoryTextView) view.findViewById(R.id.second_price);
			holder.date = (FontCategoryTextView) view.findViewById(R.id.second_date);
			view.setTag(holder);
		} else {
			holder = (SecondListViewHolder) view.getTag();
		}
		
		SecondList second = items.get(position);
		// With no URL the loader drops the row's pending picture and shows the placeholder.
		ImageLoader2.displayImage(second.getPic(), holder.picture, R.drawable.drawable_018a);
		// Titles may carry HTML markup, so they are parsed rather than shown raw.
		holder.title.setText(Html.fromHtml(second.getTitle().toString()));

		holder.tag.setText(second.getTag());
		// The pattern keeps one decimal place and has no grouping separator.
		DecimalFormat df = new DecimalFormat("###0.0");
		// Codes 0 to 3 map to four fixed labels; any other code clears the field so a recycled row
		// shows no stale label.
		if (second.getType() == 0) {
			holder.type.setText("出售");
		} else if (second.getType() == 1){
			holder.type.setText("求购");
		} else if (second.getType() == 2){
			holder.type.setText("赠送");
		} else if (second.getType() == 3){
			holder.type.setText("交换");
		} else {
			holder.type.setText("");
		}
		// The price must parse as a number. Zero shows the negotiable label, and anything else
		// gets a dollar prefix, so "5" shows as $5.0.
		if (Double.parseDouble(second.getPrice()) == 0){
			holder.price.setText("面议");
		} else {
			holder.price.setText("$"+df.format(Double.parseDouble(second.getPrice())));
		}
		
		//日期
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
		// addTime is in seconds and is scaled to milliseconds for Date; an empty value blanks the
		// field so a recycled row keeps no old date.
		if (!TextUtils.isEmpty(second.getAddTime())){

			Date date = new Date(Long.parseLong(second.getAddTime())*1000);
			holder.date.setText(dateFormat.format(date));
		} else {
			holder.date.setText("");
		}
		return view;
	}

}
