/*
 * Animates a PullToRefreshBase's vertical scroll from fromY to toY, one step per animation frame.
 * Each run maps the elapsed time through the target's interpolator, calls setScrollTo, and reposts
 * itself until toY is reached or cancel is called.
 */
package com.calsabex.food.pullrefreshview;

import android.view.animation.Interpolator;

final class SmoothScrollRunnable implements Runnable {

    private final Interpolator interpolator;
    private final int toY;
    private final int fromY;
    private final long duration;
    final PullToRefreshBase target;

    private boolean continueScroll;
    private long startTime = -1L;
    private int currentY = -1;

    public SmoothScrollRunnable(PullToRefreshBase target, int fromY, int toY, long duration) {
        this.target = target;
        continueScroll = true;
        startTime = -1L;
        currentY = -1;

        this.fromY = fromY;
        this.toY = toY;
        this.duration = duration;
        interpolator = target.scrollInterpolator;
    }

    @Override
    public void run() {
        /**
         * Only set startTime if this is the first time we're starting, else
         * actually calculate the Y delta
         */
        if (duration <= 0) {
            // A zero or negative duration jumps straight to toY and never reposts.
            target.setScrollTo(0, toY);

        } else {
            if (startTime == -1) {
                // The first run only records the start time, so movement begins on the next frame.
                startTime = System.currentTimeMillis();

            } else {
                // Progress is kept as a long in the range 0..1000
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                // With a linear interpolator, fromY 0, toY -300, duration 300 and 150 ms elapsed:
                // progress is 500, deltaY is round(300 × 0.5) = 150, and currentY is -150.
                final int deltaY = Math.round((fromY - toY)
                        * interpolator.getInterpolation(normalizedTime / 1000f));
                currentY = fromY - deltaY;

                target.setScrollTo(0, currentY);
            }

            // If we're not at the target Y, keep going...
            if (continueScroll && toY != currentY) {
                target.postOnAnimationCompat(target, this);
            }
        }
    }

    public void cancel() {
        // The flag stops a run that is already executing from reposting itself; removeCallbacks
        // drops a run that is already queued.
        continueScroll = false;
        target.removeCallbacks(this);
    }

}
