/*
 * Lists NearMerchant entries with a logo, an HTML-formatted title, the category and tags, and a
 * distance. Views are found in item_nearby_merchant_list once per new row and reused through a
 * NearMerchantViewHolder kept in the tag. Each bind sets the text and visibility of those views
 * again for the merchant at the position.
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
import com.calsabex.food.bean.NearMerchant;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.widget.FontCategoryTextView;

import java.text.DecimalFormat;
import java.util.List;

public class NearMerchantListAdapter extends BaseAdapter {
    private Activity activity;

    private List<NearMerchant> merchants;

    public NearMerchantListAdapter(Activity activity,
            List<NearMerchant> merchants) {
        this.activity = activity;
        this.merchants = merchants;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and yields zero rows.
        return merchants == null ? 0 : merchants.size();
    }

    @Override
    public Object getItem(int position) {
        return merchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NearMerchantViewHolder holder;
        if (convertView == null) {
            holder = new NearMerchantViewHolder(this);
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_nearby_merchant_list, null);
            holder.logoView = (ImageView) convertView
                    .findViewById(R.id.logo_03b7);
            holder.titleView = (FontCategoryTextView) convertView
                    .findViewById(R.id.title_03b8);
            holder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.ratingbar);
            holder.tagsView = (FontCategoryTextView) convertView
                    .findViewById(R.id.category_tags);
            holder.subtitleView = (FontCategoryTextView) convertView
                    .findViewById(R.id.comments);
            holder.distanceView = (FontCategoryTextView) convertView
                    .findViewById(R.id.trading);

            convertView.setTag(holder);
        } else {
            holder = (NearMerchantViewHolder) convertView.getTag();
        }
        NearMerchant nearMerchant = merchants.get(position);
        ImageLoader2.displayImage(nearMerchant.getLogo(), holder.logoView,
                R.drawable.default_merchant);
        // The title goes through Html.fromHtml, so markup and entities in apptitle render as
        // styled text instead of showing raw.
        holder.titleView.setText(Html.fromHtml(nearMerchant.getApptitle()
                .toString()));

        // Both are hidden for every merchant: the rating bar leaves the layout, while the subtitle
        // only turns invisible and still takes up its space.
        holder.ratingBar.setVisibility(View.GONE);
        holder.subtitleView.setVisibility(View.INVISIBLE);

        // The category name leads and commas in the tags become spaces, so category "Cafe" with
        // tags "tea,cake" shows "Cafe tea cake".
        holder.tagsView.setText(nearMerchant.getCategoryname() + " "
                + nearMerchant.getTags().replaceAll(",", " "));

        if (!TextUtils.isEmpty(nearMerchant.getDis() + "")) {
            // Below 1000 the distance is floored to whole metres, so 250.9 shows "250m".
            if (nearMerchant.getDis() < 1000) {
                holder.distanceView.setText((int) Math.floor(nearMerchant
                        .getDis()) + "m");
            } else {
                // From 1000 up it is shown in kilometres with one decimal through the ###.0
                // pattern, so 2500 gives "2.5km".
                DecimalFormat df = new DecimalFormat("###.0");
                holder.distanceView.setText(df.format(nearMerchant.getDis() / 1000) + "km");
            }
        } else {
            holder.distanceView.setVisibility(View.GONE);
        }

        return convertView;
    }

}
