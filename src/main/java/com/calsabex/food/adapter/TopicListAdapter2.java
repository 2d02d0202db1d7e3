/*
 * Lists Topic objects as rows showing an optional photo, a status badge, the title, the poster,
 * reply and view counts, and the post date. Binding picks at most one badge by a fixed precedence
 * and takes the title colour from AppPrefs.getTheme. Views are found once per row and kept in a
 * TopicViewHolder2 stored as the view's tag.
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
import com.calsabex.food.bean.Topic;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.ResourceUtils;

import java.util.ArrayList;

public class TopicListAdapter2 extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<Topic> topics;
	
	public TopicListAdapter2(Activity activity, ArrayList<Topic> topics) {
		this.activity = activity;
		this.topics = topics;
	}
	
	public int getCount() {
		// topics must be non-null, since size() is called on it directly.
		return topics.size();
	}

	public Object getItem(int position) {
		return topics.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder2 holder = null;
		if(convertView == null) {
			holder = new TopicViewHolder2(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_topiclist2, null);
			holder.photoView = (ImageView) convertView.findViewById(R.id.item_topiclist2_iv_photo);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.item_topiclist2_iv_badge);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_topiclist2_tv_title);
			holder.dateView = (TextView) convertView.findViewById(R.id.item_topiclist2_tv_date);
			holder.posterView = (TextView) convertView.findViewById(R.id.item_topiclist2_tv_poster);
			holder.countView = (TextView) convertView.findViewById(R.id.item_topiclist2_tv_count);
			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder2) convertView.getTag();
		}
		
		Topic topic = (Topic) getItem(position);

        String photoUrl = topic.getImageurl();
        // A null or empty URL hides the photo; otherwise the photo is shown again, which a
        // recycled row needs, and loaded through ImageLoader2.
        if(TextUtils.isEmpty(photoUrl)) {
        	holder.photoView.setVisibility(View.GONE);
        } else {
        	holder.photoView.setVisibility(View.VISIBLE);
        	ImageLoader2.displayImage(photoUrl, holder.photoView, R.drawable.ic_launcher);
        }
        
        // Only the first matching check sets a badge: highlight above 0 wins, then displayorder,
        // then digest. With highlight 0, displayorder "3" and digest "1", the row gets the zd
        // drawable and digest is ignored. A null displayorder or digest skips its check, but a
        // non-numeric string makes parseInt throw.
        if(topic.getHighlight() > 0) {
        	//精华标准
        	holder.badgeView.setVisibility(View.VISIBLE);
        	holder.badgeView.setImageResource(R.drawable.jh);
        } else if(topic.getDisplayorder() != null 
        		&& Integer.parseInt(topic.getDisplayorder()) > 0) {
        	//置顶标准
        	holder.badgeView.setVisibility(View.VISIBLE);
        	holder.badgeView.setImageResource(R.drawable.zd);
        } else if(topic.getDigest() != null 
        		&& Integer.parseInt(topic.getDigest()) > 0) {
        	//推荐标准
        	holder.badgeView.setVisibility(View.VISIBLE);
        	holder.badgeView.setImageResource(R.drawable.tj);
        } else {
        	//普通标准
        	holder.badgeView.setVisibility(View.GONE);
        }
		// true from AppPrefs.getTheme gives titlemode_read_day and false gives
		// titlemode_read_news, set again on each bind.
		if (AppPrefs.getTheme(activity)) {
			holder.titleView.setTextColor(ResourceUtils.getColor(R.color.titlemode_read_day));
		} else {
			holder.titleView.setTextColor(ResourceUtils.getColor(R.color.titlemode_read_news));
		}
        holder.titleView.setText(topic.getTitle());
        holder.posterView.setText(topic.getPoster());
        // Shows replies and views joined by a slash, so 12 replies and 340 views give "12/340".
        holder.countView.setText(topic.getReplies() + "/" + topic.getViews());
        holder.dateView.setText(topic.getPostdatetime());
		return convertView;
	}

}
