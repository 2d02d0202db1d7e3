/*
 * Binds restaurant list entries to rows that show a logo, an HTML-formatted title, a rating, the
 * category with its tags, the review count and the distance. Rows are recycled through a
 * CateringViewHolder kept as the view tag, so every bind must set each view's text and visibility
 * for the current item. Numeric fields arrive as strings and are parsed again on each bind.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.calsabex.food.R;
import com.calsabex.food.bean.CateringListItem;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.widget.FontCategoryTextView;

import java.text.DecimalFormat;
import java.util.List;

public class CateringAdapter extends BaseAdapter {

    private List<CateringListItem> items;
    private Activity activity;

    public CateringAdapter(Activity activity, List<CateringListItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        // A null list is shown as empty.
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        CateringViewHolder holder;
        // A recycled row already carries its holder in the tag, so findViewById runs only once per
        // inflated row.
        if (view == null) {
            holder = new CateringViewHolder(this);
            view = this.activity.getLayoutInflater().inflate(R.layout.layout_catering_adapter_0072, null);
            holder.logo = (ImageView) view.findViewById(R.id.logo_03b7);
            holder.title = (FontCategoryTextView) view.findViewById(R.id.title_03b8);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.rating_bar_03b9);
            holder.categoryTags = (FontCategoryTextView) view.findViewById(R.id.category_tags);
            holder.comments = (FontCategoryTextView) view.findViewById(R.id.comments);
            holder.distance = (FontCategoryTextView) view.findViewById(R.id.distance);
            view.setTag(holder);
        } else {
            holder = (CateringViewHolder) view.getTag();
        }
        CateringListItem item = this.items.get(position);
        ImageLoader2.displayImage(item.getLogo(), holder.logo, R.drawable.drawable_018a);
        holder.title.setText(Html.fromHtml(item.getTitle().toString()));
        // getIndexvalue must be numeric text, because parseFloat throws on null or non-numeric
        // strings.
        holder.ratingBar.setRating(Float.parseFloat(item.getIndexvalue()));
        // Tags arrive comma-separated and are shown space-separated after the category name. For
        // example, category "Noodles" with tags "spicy,cheap" gives "Noodles spicy cheap".
        holder.categoryTags.setText((new StringBuilder(String.valueOf(item.getCategoryname()))).append(" ").append(item.getTags().replaceAll(",", " ")).toString());
        // A zero count hides the text with INVISIBLE rather than GONE, so the row keeps the same
        // layout space.
        if (Integer.parseInt(item.getComments()) > 0) {
            holder.comments.setVisibility(View.VISIBLE);
            holder.comments.setText((new StringBuilder(String.valueOf(item.getComments()))).append("\u4EBA\u8BC4\u4EF7").toString());
        } else {
            holder.comments.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(item.getDis())) {
            // The distance is in metres. Missing values, and values of 20000 or more, hide the
            // label.
            if (Double.parseDouble(item.getDis()) < 20000D) {
                holder.distance.setVisibility(View.VISIBLE);
                if (Double.parseDouble(item.getDis()) < 1000D) {
                    // Below 1000 m the value is floored to whole metres, so "356.8" shows as
                    // "356m".
                    holder.distance.setText((new StringBuilder(String.valueOf((int) Math.floor(Double.parseDouble(item.getDis()))))).append("m").toString());
                } else {
                    // From 1000 m upward the value is shown in kilometres with one decimal, so
                    // 1534 becomes "1.5km" and 12500 becomes "12.5km".
                    DecimalFormat decimalFormat = new DecimalFormat("###.0");
                    holder.distance.setText((new StringBuilder(String.valueOf(decimalFormat.format(Double.parseDouble(item.getDis()) / 1000D)))).append("km").toString());
                }
            } else {
                holder.distance.setVisibility(View.GONE);
            }
        } else {
            holder.distance.setVisibility(View.GONE);
        }
        return view;
    }
}
