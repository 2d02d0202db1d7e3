/*
 * Turns NearBy entries into rows showing an avatar, a user name, a distance and a gender-and-age
 * line. getView reuses rows through a NearByViewHolder stored in the tag, then parses the entry's
 * string fields: the distance decides between metres and kilometres, and the numeric gender code
 * picks the label.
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
import com.calsabex.food.bean.NearBy;
import com.calsabex.food.image.ImageLoader2;

import java.math.BigDecimal;
import java.util.List;

public class NearByListAdapter extends BaseAdapter {
    private Activity activity;

    private List<NearBy> nearByList;

    public NearByListAdapter(Activity activity, List<NearBy> nearByList) {
        this.activity = activity;
        this.nearByList = nearByList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and yields zero rows.
        return nearByList == null ? 0 : nearByList.size();
    }

    @Override
    public Object getItem(int position) {
        return nearByList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NearByViewHolder holder;
        if (convertView == null) {
            holder = new NearByViewHolder(this);
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_nearby_list, null);
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.v_0423);
            holder.usernameView = (TextView) convertView
                    .findViewById(R.id.v_0424);
            holder.distanceView = (TextView) convertView
                    .findViewById(R.id.v_0425);
            holder.genderView = (TextView) convertView
                    .findViewById(R.id.v_0426);

            convertView.setTag(holder);
        } else {
            holder = (NearByViewHolder) convertView.getTag();
        }
        NearBy nearby = nearByList.get(position);
        ImageLoader2.displayImage(nearby.getAvatar(), holder.avatarView,
                R.drawable.default_avatar_rect);
        holder.usernameView.setText(nearby.getUsername());

        // dis is a distance in metres held as text; below 1000 it is floored to whole metres, so
        // "523.7" shows "(523m)". Text that is not a number makes Double.parseDouble throw
        // NumberFormatException.
        if (Double.parseDouble(nearby.getDis()) < 1000) {
            holder.distanceView.setText("("
                    + (int) Math.floor(Double.parseDouble(nearby.getDis()))
                    + "m)");
        } else {
            // From 1000 up the value is divided by 1000 and rounded half up to two places, so
            // "1500" gives 1.5, shown as "(1.50km)" because setScale keeps both digits.
            double dis = Double.parseDouble(nearby.getDis()) / 1000;
            BigDecimal bigDecimal = new BigDecimal(dis);
            BigDecimal bigDecimal2 = bigDecimal.setScale(2,
                    BigDecimal.ROUND_HALF_UP);
            holder.distanceView.setText("(" + bigDecimal2 + "km)");
        }

        // Code 0 shows 保密 (not disclosed), 1 shows 男 (male) and 2 shows 女 (female), each padded
        // with spaces so an age can follow. Text that is not an integer makes Integer.parseInt
        // throw.
        switch (Integer.parseInt(nearby.getGender())) {
        case 0:
            holder.genderView.setText("保密  ");
            break;
        case 1:
            holder.genderView.setText("男  ");
            break;
        case 2:
            holder.genderView.setText("女  ");
            break;
        default:
            break;
        }
        // bday is appended after the gender label as an age with the 岁 suffix, so gender 1 with
        // bday "25" reads "男  25岁".
        if (!TextUtils.isEmpty(nearby.getBday())) {
            holder.genderView.append(nearby.getBday() + "岁   ");
        }
        return convertView;
    }

}
