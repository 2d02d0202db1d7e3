/*
 * Advances a BBSSlidePagerView's currentItem by one, modulo the page count, so with 4 pages index
 * 3 becomes 0. It then sends an empty message to the view's handler while holding the pager's
 * lock.
 */
package com.calsabex.food.widget;

class BBSSlideRunnable implements Runnable {
    final BBSSlidePagerView pagerView;

    BBSSlideRunnable(BBSSlidePagerView view) {
        pagerView = view;
    }

    @Override
    public void run() {
        synchronized (pagerView.viewPager) {
            pagerView.currentItem = (pagerView.currentItem + 1) % pagerView.pageViews.size();
            pagerView.handler.obtainMessage().sendToTarget();
        }
    }
}
