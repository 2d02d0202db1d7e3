/*
 * Animates an ExpandableTextView between two line limits by calling setMaxLines on every frame.
 * The constructor picks the start and end counts from the view's expanded flag, takes the duration
 * from the view, and attaches an ExpandAnimationListener that finishes the change.
 */
package com.calsabex.food.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandAnimation extends Animation {

    final ExpandableTextView expandableView;
    private final int startLines;
    private final int lineDelta;

    public ExpandAnimation(ExpandableTextView expandableView) {
        this.expandableView = expandableView;
        int endLines;
        if (expandableView.expanded) {
            startLines = expandableView.collapsedHeight;
            endLines = expandableView.expandedHeight;
        } else {
            startLines = expandableView.expandedHeight;
            endLines = expandableView.collapsedHeight;
            expandableView.setMaxLines(7);
        }

        this.lineDelta = endLines - startLines;
        this.setDuration(expandableView.animationDuration);
        this.setAnimationListener(
                new ExpandAnimationListener(expandableView));
    }

    /**
     * The int cast truncates toward zero: going from 3 to 10 lines, time 0.5 gives 3 + 3 = 6;
     * going from 10 to 3, it gives 10 + (-3) = 7.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Steps the line limit from startLines to startLines + lineDelta over the animation.
        expandableView.setMaxLines(startLines + (int) (lineDelta * interpolatedTime));
    }
}
