/*
 * Carries the generic type ArrayList<YPMSGItem> at runtime, so Gson can parse a JSON array into
 * that list; task is only held.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.YPMSGItem;

import java.util.ArrayList;

/**
 * Tells Gson to build an ArrayList of YPMSGItem from the "list" array.
 */
class CommentListTaskTypeToken extends TypeToken<ArrayList<YPMSGItem>> {
    final CommentListTask task;

    CommentListTaskTypeToken(CommentListTask task) {
        super();
        this.task = task;
    }
}
