/*
 * Toggles a text view between a clipped view of its text and all of its lines on each click.
 * onClick flips expanded, lifts the line limit when expanding, records collapsedHeight and
 * expandedHeight as line counts and hands the view to a new ExpandAnimation. While animating is
 * true, clicks are ignored. The two finish hooks both report to the state listener, so a listener
 * must read expanded to learn which way the view went.
 */
package com.calsabex.food.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text view that a click expands to all its lines or collapses to collapsedMaxLines, through
 * ExpandAnimation. Heights are counted in lines.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

    boolean expanded;
    int collapsedHeight;
    int expandedHeight;
    int collapsedMaxLines = 3;
    int animationDuration = 300;
    boolean animating;
    private OnExpandClickListener onExpandClickListener;
    private OnExpandStateListener onExpandStateListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The limit is applied once at construction, so a new view starts clipped to the default 3
        // lines.
        setMaxLines(collapsedMaxLines);
        setOnClickListener(this);
    }

    public void setOnExpandClickListener(OnExpandClickListener onExpandClickListener) {
        this.onExpandClickListener = onExpandClickListener;
    }

    public void setOnExpandStateListener(OnExpandStateListener onExpandStateListener) {
        this.onExpandStateListener = onExpandStateListener;
    }

    @Override
    public void onClick(View v) {
        // This class never sets animating, so only code outside it can start or end the
        // ignored-click window.
        if (animating) {
            return;
        }
        // The click listener hears of the click before any state changes, so it still sees the old
        // value of expanded.
        if (onExpandClickListener != null) {
            onExpandClickListener.onExpandClicked(this);
        }
        // Example: with the default limit and a seven-line text, collapsedHeight is 3 and
        // expandedHeight is 7 once getLineCount reports all seven lines.
        collapsedHeight = collapsedMaxLines;
        expanded = !expanded;
        if (expanded) {
            // Integer.MAX_VALUE removes the line cap; on a collapse the cap is left as it is here.
            setMaxLines(Integer.MAX_VALUE);
        }
        expandedHeight = getLineCount();
        startAnimation(new ExpandAnimation(this));
    }

    void onExpandFinished() {
        if (onExpandStateListener != null) {
            onExpandStateListener.onExpandStateChanged(this);
        }
    }

    void onCollapseFinished() {
        if (onExpandStateListener != null) {
            onExpandStateListener.onExpandStateChanged(this);
        }
    }
}
