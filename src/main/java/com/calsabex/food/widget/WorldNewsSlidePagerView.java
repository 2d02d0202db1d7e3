/*
 * Banner of news pictures built on SlidePagerView. Its constructor starts a NewsPicsLoadTask with
 * this view; setPages then turns the first entries of newsPics into inflated slide pages and hands
 * them, with a NewsPagerAdapter and a NewsPageChangeListener, to showPages. Automatic slides run
 * through a NewsSlideRunnable bound to this view.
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
import com.calsabex.food.bean.NewsPic;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture banner heading the general news list: one slide per news picture (picture and
 * title), dots below, sliding on by itself every few seconds. A tap opens the article.
 */
public class WorldNewsSlidePagerView extends SlidePagerView {
    List<NewsPic> newsPics = new ArrayList<NewsPic>();
    /** Most slides shown: the first pictures of newsPics. */
    int pages = 5;

    public WorldNewsSlidePagerView(Context context) {
        this(context, null);
    }

    public WorldNewsSlidePagerView(Context context, AttributeSet attrs) {
        // Dots right-aligned and vertically centred in their row, 10 dp above the bottom and 8 dp
        // in from the right.
        super(context, attrs, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 10, 8);
        // The load starts as soon as the view is constructed, even before it is attached.
        new NewsPicsLoadTask(this).execute();
    }

    /** Builds one page and one dot for each of the first {@code count} pictures and shows the first. */
    void setPages(int count) {
        pageViews.clear();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Stops at whichever is smaller: e.g. 8 pictures with count 5 build 5 pages, 3 pictures
        // build 3.
        for (int i = 0; i < newsPics.size() && i < count; i++) {
            NewsPic pic = newsPics.get(i);
            // The page's photo and name are stored as view tags here; this method sets no image or
            // text itself.
            View page = inflater.inflate(R.layout.item_news_slide, null);
            ((ImageView) page.findViewById(R.id.image_view)).setTag(pic.getPhoto());
            ((TextView) page.findViewById(R.id.textview)).setTag(pic.getName());
            pageViews.add(page);
        }
        // showPages rebuilds the dots for the new page count and restarts sliding.
        showPages(new NewsPagerAdapter(this), new NewsPageChangeListener(this));
    }

    @Override
    Runnable slideRunnable() {
        return new NewsSlideRunnable(this);
    }
}
