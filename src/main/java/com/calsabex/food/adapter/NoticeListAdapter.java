/*
 * Shows Notice entries as rows that name who acted, what they did, when, the notice text and an
 * unread marker. Rows from item_notice_list are reused through a NoticeViewHolder kept in the tag.
 * Each bind also attaches a click listener to the sender's name that opens UserInfoActivity for
 * that sender.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.activity.UserInfoActivity;
import com.calsabex.food.bean.Notice;

import java.util.List;

public class NoticeListAdapter extends BaseAdapter {
    Activity activity;
    private List<Notice> notices;

    public NoticeListAdapter(Activity activity, List<Notice> notices) {
        this.activity = activity;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and yields zero rows.
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NoticeViewHolder holder;
        if (convertView == null) {
            holder = new NoticeViewHolder(this);
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_notice_list, null);
            holder.fromNameView = (TextView) convertView
                    .findViewById(R.id.fromname);
            holder.actionView = (TextView) convertView
                    .findViewById(R.id.action);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.v_042f);
            holder.unreadView = (TextView) convertView
                    .findViewById(R.id.unread);

            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        // The notice is final so the click listener below can capture it. The listener is replaced
        // on every bind, so a recycled row opens the user of the item it now shows.
        final Notice notice = notices.get(position);
        holder.fromNameView.setText(notice.getNfromname());
        holder.fromNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, UserInfoActivity.class);
                // The sender's uid travels under the "spaceid" extra key.
                intent.putExtra("spaceid", notice.getNfromuid());
                activity.startActivity(intent);
            }
        });
        // ntype picks the action text: 1 means followed me, 2 means mentioned me with @, 3, 4 and
        // 5 all mean replied to me, and 7 means liked me. Text that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        switch (Integer.parseInt(notice.getNtype())) {
        case 1:
            holder.actionView.setText("关注了我");
            break;
        case 2:
            holder.actionView.setText("@了我");
            break;
        case 3:
            holder.actionView.setText("回复了我");
            break;
        case 4:
            holder.actionView.setText("回复了我");
            break;
        case 5:
            holder.actionView.setText("回复了我");
            break;
        case 7:
            holder.actionView.setText("赞了我");
            break;
        default:
            break;
        }
        holder.timeView.setText(notice.getMd());
        holder.contentView.setText(notice.getNtitle());
        // Only an nisview of "0" marks the notice unread and shows the badge with the text "1". A
        // null value or any other number hides the badge.
        if (notice.getNisview() != null) {
            if (Integer.parseInt(notice.getNisview()) == 0) {
                holder.unreadView.setVisibility(View.VISIBLE);
                holder.unreadView.setText("1");
            } else {
                holder.unreadView.setVisibility(View.GONE);
            }
        } else {
            holder.unreadView.setVisibility(View.GONE);
        }
        return convertView;
    }

}
