/*
 * Lists fans with an avatar loaded through ImageLoader2, a user name and one info line that
 * combines gender, age and relation. Each row's child views are cached in a FansViewHolder on the
 * view tag, so recycled rows only rebind data.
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
import com.calsabex.food.bean.Fans;
import com.calsabex.food.image.ImageLoader2;

import java.util.List;

public class FansListAdapter extends BaseAdapter  {
    private List<Fans> fans;
    private Activity activity;
    public FansListAdapter(Activity activity, List<Fans> fans) {
        this.activity = activity;
        this.fans = fans;
    }
    @Override
    public int getCount() {
        return fans == null ? 0 : fans.size();
    }

    @Override
    public Object getItem(int position) {
        return fans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new FansViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_fans_list, null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (FansViewHolder) convertView.getTag();
        }
        Fans fan = fans.get(position);
        ImageLoader2.displayImage(fan.getAvatar(), viewHolder.avatar, R.drawable.default_avatar_circle);
        viewHolder.userName.setText(fan.getUsername());
        // gender is a numeric string: 0 shows "保密" (private), 1 "男" (male) and 2 "女" (female),
        // each followed by spaces. setText replaces earlier text before the appends below. A
        // non-numeric value throws NumberFormatException.
        switch (Integer.parseInt(fan.getGender())) {
            case 0:
                viewHolder.info.setText("保密  ");
                break;
            case 1:
                viewHolder.info.setText("男  ");
                break;
            case 2:
                viewHolder.info.setText("女  ");
            default:
                break;
        }
        // Age and relation are appended after the gender text. Gender "1", bday "25" and relation
        // R give "男  25岁   R".
        if (!TextUtils.isEmpty(fan.getBday())) {
            viewHolder.info.append(fan.getBday()+"岁   ");
        }
        viewHolder.info.append(fan.getRelation());
        return convertView;
    }
}
