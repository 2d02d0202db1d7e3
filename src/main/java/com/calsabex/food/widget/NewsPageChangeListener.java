/*
 * Keeps a WorldNewsSlidePagerView's current index and page indicators in step with its ViewPager,
 * and wraps around at either end. onPageSelected writes the new position into the view's
 * currentItem field, which NewsSlideRunnable also advances, and repaints the indicators.
 * onPageScrollStateChanged records whether the pager last settled or was dragged. When the pager
 * comes to rest after a drag, it jumps from the last page to the first or from the first to the
 * last.
 */
package com.calsabex.food.widget;

import android.support.v4.view.ViewPager;

import com.calsabex.food.R;

class NewsPageChangeListener implements ViewPager.OnPageChangeListener {
    final WorldNewsSlidePagerView pagerView;
    boolean settling;

    NewsPageChangeListener(WorldNewsSlidePagerView view) {
        pagerView = view;
        settling = false;
    }


    /**
     * 把滑动状态分为三种，
     * SCROLL_STATE_IDLE是闲置状态，
     * SCROLL_STATE_DRAGGING是拖动状态，
     * SCROLL_STATE_SETTLING是滑动后自然沉淀的状态。
     */
    @Override
    public void onPageScrollStateChanged(int state) {

        // settling turns true on SETTLING and false on DRAGGING. So the wrap at IDLE runs only if
        // the last state change before rest was a drag, not a settle.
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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // NewsSlideRunnable increments this same field, so a manual swipe moves the point from
        // which auto-advance continues.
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

}
