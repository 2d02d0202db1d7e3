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
import com.calsabex.food.bean.NewsPic;
import com.calsabex.food.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The picture banner heading the general news list: one slide per news picture (picture and
 * title), dots below, sliding on by itself every few seconds. A tap opens the article.
 */
public class WorldNewsSlidePagerView extends FrameLayout {
    /** Seconds between automatic slides. */
    static final int SLIDE_SECONDS = 4;

    final Context context;
    ViewPager viewPager;
    List<View> pageViews = new ArrayList<View>();
    List<NewsPic> newsPics = new ArrayList<NewsPic>();
    List<View> indicators = new ArrayList<View>();
    /** Most slides shown: the first pictures of newsPics. */
    int pages = 5;
    int currentItem = 0;
    private LinearLayout indicatorLayout;
    private ScheduledExecutorService slider;

    /** Shows the page the slide runnable moved currentItem to. */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };

    public WorldNewsSlidePagerView(Context context) {
        this(context, null);
    }

    public WorldNewsSlidePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.bottomMargin = ResourceUtils.dpToPx(context, 10);
        lp.rightMargin = ResourceUtils.dpToPx(context, 8);
        addView(indicatorLayout, lp);
        new NewsPicsLoadTask(this).execute();
    }

    /** Builds one page and one dot for each of the first {@code count} pictures and shows the first. */
    void setPages(int count) {
        pageViews.clear();
        indicators.clear();
        indicatorLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        int dot = ResourceUtils.dpToPx(context, 6);
        for (int i = 0; i < newsPics.size() && i < count; i++) {
            NewsPic pic = newsPics.get(i);
            View page = inflater.inflate(R.layout.item_news_slide, null);
            ((ImageView) page.findViewById(R.id.image_view)).setTag(pic.getPhoto());
            ((TextView) page.findViewById(R.id.textview)).setTag(pic.getName());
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
        viewPager.setAdapter(new NewsPagerAdapter(this));
        viewPager.setOnPageChangeListener(new NewsPageChangeListener(this));
        startSliding();
    }

    void startSliding() {
        stopSliding();
        if (pageViews.size() > 1 && getWindowToken() != null) {
            slider = Executors.newSingleThreadScheduledExecutor();
            slider.scheduleAtFixedRate(new NewsSlideRunnable(this), SLIDE_SECONDS, SLIDE_SECONDS, TimeUnit.SECONDS);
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
