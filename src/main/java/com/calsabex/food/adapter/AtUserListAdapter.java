/*
 * Binds a list of AtUserList entries to list rows that show an avatar and a user name. getView
 * inflates item_wordsflow only for a brand-new row, stores the looked-up child views in an
 * ItemViewHolder set as the row's tag, and reads that holder back when the list hands in a
 * recycled row. Each call then fills the row from the entry at the given position.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.AtUserList;
import com.calsabex.food.image.ImageLoader2;

import java.util.List;

public class AtUserListAdapter extends BaseAdapter {
    private Activity activity;

    private List<AtUserList> userList;

    public AtUserListAdapter(Activity activity, List<AtUserList> userList) {
        this.activity = activity;
        this.userList = userList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return userList == null ? 0 : userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder(this);
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_wordsflow, null);
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.v_0384);
            holder.textView = (TextView) convertView.findViewById(R.id.text_view);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        AtUserList atUserList = userList.get(position);
        // The avatar is loaded through ImageLoader2, with default_avatar_rect as the fallback
        // drawable.
        ImageLoader2.displayImage(atUserList.getAvatar(), holder.avatarView,
                R.drawable.default_avatar_rect);
        // The name is set only when present; with a null name this call leaves the text view as it
        // was.
        if (atUserList.getUname() != null) {
            holder.textView.setText(atUserList.getUname());
        }

        return convertView;
    }

}
