/*
 * Renders EventListItem rows with a title, an author line and a formatted date. Rows come from
 * item_event_list_2 and are reused through an EventListViewHolder kept in the tag, then filled
 * from the item at the position.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsabex.food.R;
import com.calsabex.food.bean.EventListItem;
import com.calsabex.food.widget.FontCategoryTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventListAdapter2 extends BaseAdapter {

    private Activity activity;
    private List<EventListItem> events;

    public EventListAdapter2(Activity activity, List<EventListItem> events) {
        this.activity = activity;
        this.events = events;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and yields zero rows.
        return events == null ? 0 : events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EventListViewHolder holder;
        if (convertView == null) {
            holder = new EventListViewHolder(this);
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_event_list_2, null);
            holder.titleView = (FontCategoryTextView) convertView
                    .findViewById(R.id.v);
            holder.authorView = (FontCategoryTextView) convertView
                    .findViewById(R.id.author);
            holder.dateView = (FontCategoryTextView) convertView
                    .findViewById(R.id.date);

            convertView.setTag(holder);
        } else {
            holder = (EventListViewHolder) convertView.getTag();
        }

        EventListItem item = events.get(position);

        holder.titleView.setText(item.getTitle());

        // The contacts value wins as the author text; the poster is shown only when contacts is
        // null or empty.
        if (TextUtils.isEmpty(item.getContacts())) {
            holder.authorView.setText(item.getPoster());
        } else {
            holder.authorView.setText(item.getContacts());
        }
        // updatetime is read as whole seconds and multiplied by 1000 to give the milliseconds Date
        // expects, so 60 becomes 60000. Text that is not a plain integer makes Long.parseLong
        // throw NumberFormatException. The pattern prints a four-digit year and two-digit month
        // and day joined by dots, in the device's default time zone.
        String createDate = new SimpleDateFormat("yyyy.MM.dd").format(new Date(
                Long.parseLong(item.getUpdatetime()) * 1000));
        holder.dateView.setText(createDate);
        return convertView;
    }

}
