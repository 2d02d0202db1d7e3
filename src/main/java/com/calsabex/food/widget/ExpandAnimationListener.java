/*
 * Tracks and finishes an ExpandableTextView's animation: the animating flag is true from start to
 * end, and at the end the view is told which change finished.
 */
package com.calsabex.food.widget;

import android.view.animation.Animation;

class ExpandAnimationListener implements Animation.AnimationListener {
    final ExpandableTextView expandableView;


    ExpandAnimationListener(ExpandableTextView expandableTextView) {
        this.expandableView = expandableTextView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        expandableView.animating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        expandableView.animating = false;
        // A collapse first restores collapsedMaxLines, replacing whatever limit the last animation
        // frame left.
        if (!expandableView.expanded) {
            expandableView.setMaxLines(expandableView.collapsedMaxLines);
            expandableView.onCollapseFinished();
        } else {
            expandableView.onExpandFinished();
        }
    }
}
