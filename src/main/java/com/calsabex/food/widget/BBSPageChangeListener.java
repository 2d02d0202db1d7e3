/*
 * Keeps a BBSSlidePagerView's current index and page indicators in step with its ViewPager, and
 * wraps around at either end. onPageSelected writes the new position into the view's currentItem
 * field, which BBSSlideRunnable also advances, and then repaints the indicators.
 * onPageScrollStateChanged tracks whether the pager last settled or was dragged. When the pager
 * comes to rest after a drag, it jumps between the first and last pages.
 */
package com.calsabex.food.widget;

import android.support.v4.view.ViewPager;

import com.calsabex.food.R;

class BBSPageChangeListener implements ViewPager.OnPageChangeListener {
    final BBSSlidePagerView pagerView;
    boolean settling;

    BBSPageChangeListener(BBSSlidePagerView view) {
        pagerView = view;
        settling = false;
    }

    @Override
    public void onPageSelected(int pos) {
        pagerView.currentItem = pos;
        // 设置图片滚动指示的背景
        for (int i = 0; i < pagerView.indicators.size(); i++) {
            if (i == pos) {
                pagerView.indicators.get(pos)
                        .setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                pagerView.indicators.get(i)
                        .setBackgroundResource(R.drawable.page_indicator);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // settling is true after SETTLING and false after DRAGGING. The end-to-end jump at IDLE
        // happens only while it is false.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // 页面到了最后一个则跳转到第一页，在第一页则跳转到最后一页
                if (pagerView.viewPager.getCurrentItem() == pagerView.viewPager.getAdapter()
                        .getCount() - 1 && !settling) {
                    pagerView.viewPager.setCurrentItem(0);
                } else if (pagerView.viewPager.getCurrentItem() == 0 && !settling) {
                    pagerView.viewPager.setCurrentItem(pagerView.viewPager.getAdapter()
                            .getCount() - 1);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                settling = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                settling = true;
                break;

            default:
                break;
        }
    }
}
