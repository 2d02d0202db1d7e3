package com.calsabex.food.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.BBSPic;
import com.calsabex.food.cache.ForumDao;
import com.calsabex.food.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The picture banner heading the forum's hot topics: one slide per picked topic (picture and
 * title), dots below, sliding on by itself every few seconds. A tap opens the topic.
 */
public class BBSSlidePagerView extends FrameLayout {
    /** Seconds between automatic slides. */
    static final int SLIDE_SECONDS = 4;

    final Context context;
    ViewPager viewPager;
    List<View> pageViews = new ArrayList<View>();
    List<BBSPic> pics = new ArrayList<BBSPic>();
    List<View> indicators = new ArrayList<View>();
    int currentItem = 0;
    ForumDao forumManager;
    private LinearLayout indicatorLayout;
    private ScheduledExecutorService slider;

    /** Shows the page the slide runnable moved currentItem to. */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };

    public BBSSlidePagerView(Context context) {
        this(context, null);
    }

    public BBSSlidePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        forumManager = ForumDao.getInstance(context);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.bottomMargin = ResourceUtils.dpToPx(context, 4);
        addView(indicatorLayout, lp);
        new BBSPicsLoadTask(this).execute();
    }

    /** Builds one page and one dot per picture and shows them from the first. */
    void setPages(List<BBSPic> list) {
        pageViews.clear();
        indicators.clear();
        indicatorLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        int dot = ResourceUtils.dpToPx(context, 6);
        for (int i = 0; i < list.size(); i++) {
            BBSPic pic = list.get(i);
            View page = inflater.inflate(R.layout.item_bbs_slide, null);
            ((ImageView) page.findViewById(R.id.image_view)).setTag(pic.getImageurl());
            ((TextView) page.findViewById(R.id.textview)).setTag(pic.getTitle());
            pageViews.add(page);
            View indicator = new View(context);
            indicator.setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dot, dot);
            dotParams.leftMargin = dot / 2;
            dotParams.rightMargin = dot / 2;
            indicatorLayout.addView(indicator, dotParams);
            indicators.add(indicator);
        }
        currentItem = 0;
        viewPager.setAdapter(new BBSPagerAdapter(this));
        viewPager.setOnPageChangeListener(new BBSPageChangeListener(this));
        startSliding();
    }

    void startSliding() {
        stopSliding();
        if (pageViews.size() > 1 && getWindowToken() != null) {
            slider = Executors.newSingleThreadScheduledExecutor();
            slider.scheduleAtFixedRate(new BBSSlideRunnable(this), SLIDE_SECONDS, SLIDE_SECONDS, TimeUnit.SECONDS);
        }
    }

    void stopSliding() {
        if (slider != null) {
            slider.shutdownNow();
            slider = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSliding();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSliding();
        super.onDetachedFromWindow();
    }
}
