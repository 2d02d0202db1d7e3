/*
 * Lists saved favourites with title, category name and saved date, recycling rows through a
 * FavorViewHolder kept in the view tag. Tapping a row's icon hands the entry's phone number and
 * item id to PhoneCallHelper when a number is present.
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

public class FavorAdapter extends BaseAdapter {
    Activity activity;
    private ArrayList<CategoryFavor> favors;
    private TelHistoryDao favorManager;


    public FavorAdapter(Activity activity, ArrayList<CategoryFavor> list) {
        this.activity = activity;
        this.favors = list;
        favorManager = TelHistoryDao.getInstance(activity);
    }


    public int getCount() {
        return favors.size();
    }

    public Object getItem(int position) {
        return favors.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    public View getView(int position, View view, ViewGroup parent) {
        FavorViewHolder holder;
        if (view == null) {
            holder = new FavorViewHolder(this);
            view = activity.getLayoutInflater().inflate(R.layout.layout_favor_adapter_006e, null);
            holder.icon = (ImageView) view.findViewById(R.id.icon_03aa);
            holder.title = (TextView) view.findViewById(R.id.title_03a7);
            holder.category = (TextView) view.findViewById(R.id.category_03a8);
            holder.date = (TextView) view.findViewById(R.id.date_03a9);
            view.setTag(holder);
        } else {
            holder = (FavorViewHolder) view.getTag();
        }
        final CategoryFavor favor = (CategoryFavor) getItem(position);
        holder.title.setText(favor.getTitle());
        holder.category.setText(favor.getCategoryname());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // addtime is turned into a String before parsing. It counts seconds and is scaled to
        // milliseconds, so 1 becomes 1000 ms. Non-numeric text throws NumberFormatException.
        String date = dateFormat.format(new Date(Long.parseLong((new StringBuilder()).append(favor.getAddtime()).toString()) * 1000L));
        holder.date.setText(date);
        // The listener is replaced on each bind, so a recycled row acts on the item it currently
        // shows.
        holder.icon.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // Entries without a phone number ignore the tap. The item id is passed as a String
                // and the last argument is always empty.
                if (!TextUtils.isEmpty(favor.getTel()))
                    new PhoneCallHelper(activity, favor.getTel(), favor, (new StringBuilder()).append(favor.getItemid()).toString(), "");
            }
        });
        return view;
    }


}
