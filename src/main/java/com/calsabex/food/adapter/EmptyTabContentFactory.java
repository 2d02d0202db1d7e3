/*
 * Answers every tab tag with a new blank View built on the stored context. The tag is ignored, so
 * all tabs get the same kind of placeholder.
 */
package com.calsabex.food.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty 0x0 view: the page shown for a tab is the pager's fragment, not the
 * TabHost's content.
 */
class EmptyTabContentFactory implements TabHost.TabContentFactory {
    private final Context context;

    EmptyTabContentFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(context);
        // Zero minimums keep the placeholder from claiming space.
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
