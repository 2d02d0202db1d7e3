/*
 * A SlidePagerView whose pages come from the forum picture list. Building the view starts a
 * BBSPicsLoadTask. When the task returns, setPages inflates one item_bbs_slide view per picture
 * and hands a BBSPagerAdapter and a BBSPageChangeListener to showPages. Automatic sliding uses the
 * BBSSlideRunnable that slideRunnable supplies.
 */
package com.calsabex.food.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.BBSPic;
import com.calsabex.food.cache.ForumDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture banner heading the forum's hot topics: one slide per picked topic (picture and
 * title), dots below, sliding on by itself every few seconds. A tap opens the topic.
 */
public class BBSSlidePagerView extends SlidePagerView {
    List<BBSPic> pics = new ArrayList<BBSPic>();
    ForumDao forumDao;

    public BBSSlidePagerView(Context context) {
        this(context, null);
    }

    public BBSSlidePagerView(Context context, AttributeSet attrs) {
        super(context, attrs, Gravity.CENTER, 4, 0);
        forumDao = ForumDao.getInstance(context);
        // The load starts as soon as the view is built, and the banner has no pages until the load
        // returns.
        new BBSPicsLoadTask(this).execute();
    }

    /** Builds one page and one dot per picture and shows them from the first. */
    void setPages(List<BBSPic> list) {
        // Old pages are dropped, so a second load replaces the pages rather than adding to them.
        pageViews.clear();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (BBSPic pic : list) {
            View page = inflater.inflate(R.layout.item_bbs_slide, null);
            ((ImageView) page.findViewById(R.id.image_view)).setTag(pic.getImageurl());
            ((TextView) page.findViewById(R.id.textview)).setTag(pic.getTitle());
            pageViews.add(page);
        }
        showPages(new BBSPagerAdapter(this), new BBSPageChangeListener(this));
    }

    @Override
    Runnable slideRunnable() {
        return new BBSSlideRunnable(this);
    }
}
