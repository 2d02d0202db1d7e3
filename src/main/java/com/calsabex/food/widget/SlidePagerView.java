/*
 * Base for picture banners: a full-size ViewPager with a row of dot views laid over its bottom
 * edge. A subclass fills pageViews and calls showPages, which rebuilds one dot per page, resets to
 * the first page and starts sliding. Sliding runs a single-thread scheduled executor that fires
 * the subclass's runnable, which moves currentItem and messages the main-thread handler, which in
 * turn shows that page. The executor lives only while the view is attached to a window and holds
 * more than one page.
 */
package com.calsabex.food.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calsabex.food.R;

import com.calsabex.food.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A picture banner: pages in a ViewPager with one dot each over its bottom edge, sliding on by
 * itself every few seconds while it is on the screen. Subclasses make the pages.
 */
abstract class SlidePagerView extends FrameLayout {
    /** Seconds between automatic slides. */
    static final int SLIDE_SECONDS = 4;

    /**
     * The context the view was made with, kept for building pages and dots.
     */
    final Context context;
    ViewPager viewPager;
    /**
     * Filled by subclasses before showPages; its size sets the number of dots and whether sliding
     * starts.
     */
    List<View> pageViews = new ArrayList<View>();
    /**
     * Dot views in page order, so index i of a page matches indicators.get(i).
     */
    List<View> indicators = new ArrayList<View>();
    /**
     * Written from the slide thread and read on the main thread when the handler runs.
     */
    int currentItem = 0;
    private LinearLayout indicatorLayout;
    /**
     * Null whenever no automatic sliding is running.
     */
    private ScheduledExecutorService slider;

    /** Shows the page the slide runnable moved currentItem to. */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // View calls must run on the main thread; the slide runnable runs on the executor
            // thread and only posts here.
            viewPager.setCurrentItem(currentItem);
        }
    };

    /** The dots sit with this gravity, bottomDp above the bottom and rightDp from the right. */
    SlidePagerView(Context context, AttributeSet attrs, int dotsGravity, int bottomDp, int rightDp) {
        super(context, attrs);
        this.context = context;
        viewPager = new ViewPager(context);
        // Added first so the dot row, added after it, draws on top of the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setGravity(dotsGravity);
        // The dot row spans the width and sits at the bottom; its own gravity then places the dots
        // within it.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.bottomMargin = ResourceUtils.dpToPx(context, bottomDp);
        lp.rightMargin = ResourceUtils.dpToPx(context, rightDp);
        addView(indicatorLayout, lp);
    }

    /** The task that moves currentItem on and tells the handler. */
    abstract Runnable slideRunnable();

    /** Shows pageViews from the first, one dot each, through the adapter and listener given. */
    void showPages(PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        indicators.clear();
        indicatorLayout.removeAllViews();
        // Example: at density 2 a dot is 12 px square with 6 px on each side, so dots sit 12 px
        // apart.
        int dot = ResourceUtils.dpToPx(context, 6);
        for (int i = 0; i < pageViews.size(); i++) {
            View indicator = new View(context);
            // Only the first dot starts as focused, matching the reset to page 0 below.
            indicator.setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dot, dot);
            dotParams.leftMargin = dot / 2;
            dotParams.rightMargin = dot / 2;
            indicatorLayout.addView(indicator, dotParams);
            indicators.add(indicator);
        }
        // Reset before setting the adapter so the next automatic slide counts on from the first
        // page.
        currentItem = 0;
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(listener);
        startSliding();
    }

    void startSliding() {
        // Stopping first keeps at most one executor alive when this is called again, as by
        // showPages and onAttachedToWindow.
        stopSliding();
        // No window token means not yet attached; onAttachedToWindow calls this again then. A
        // single page never slides.
        if (pageViews.size() > 1 && getWindowToken() != null) {
            slider = Executors.newSingleThreadScheduledExecutor();
            // The first slide comes after one full period, then every period, at a fixed rate.
            slider.scheduleAtFixedRate(slideRunnable(), SLIDE_SECONDS, SLIDE_SECONDS, TimeUnit.SECONDS);
        }
    }

    void stopSliding() {
        if (slider != null) {
            // shutdownNow interrupts a running slide and drops the pending ones; the field is
            // cleared so startSliding can make a new executor.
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
        // Stopped before the detach proceeds so no slide lands on a detached pager.
        stopSliding();
        super.onDetachedFromWindow();
    }
}
