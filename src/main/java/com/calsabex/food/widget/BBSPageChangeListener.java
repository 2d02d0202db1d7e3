package com.calsabex.food.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.calsabex.food.R;

/**
 * Same wrap and indicator logic as the news pager, acting on a BBSSlidePagerView instead.
 */
class BBSPageChangeListener implements ViewPager.OnPageChangeListener {
    final BBSSlidePagerView pagerView;
    boolean dragging;

    BBSPageChangeListener(BBSSlidePagerView view) {
        pagerView = view;
        dragging = false;
    }

    @Override
    public void onPageSelected(int pos) {
        // Shared with the auto-slide runnable, so the next automatic step continues from the page
        // picked by hand.
        pagerView.currentItem = pos;
        // 设置图片滚动指示的背景
        for (int i = 0; i < pagerView.indicators.size(); i++) {
            if (i == pos) {
                ((View)pagerView.indicators.get(pos))
                        .setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                ((View)pagerView.indicators.get(i))
                        .setBackgroundResource(R.drawable.page_indicator);
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // dragging is true after SETTLING and false after DRAGGING. The end-to-end jump at IDLE
        // happens only while it is false.
        switch (arg0) {
            case ViewPager.SCROLL_STATE_IDLE:
                // 页面到了最后一个则跳转到第一页，在第一页则跳转到最后一页
                if (pagerView.viewPager.getCurrentItem() == pagerView.viewPager.getAdapter()
                        .getCount() - 1 && !dragging) {
                    pagerView.viewPager.setCurrentItem(0);
                } else if (pagerView.viewPager.getCurrentItem() == 0 && !dragging) {
                    pagerView.viewPager.setCurrentItem(pagerView.viewPager.getAdapter()
                            .getCount() - 1);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                dragging = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                dragging = true;
                break;

            default:
                break;
        }
    }
}
