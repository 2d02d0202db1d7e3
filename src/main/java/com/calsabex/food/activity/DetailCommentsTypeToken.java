/*
 * Carries the generic type ArrayList<YPMSGItem> at runtime, so Gson can parse the comment array
 * into that list; task is only held.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.YPMSGItem;

import java.util.ArrayList;

/**
 * Tells Gson to build an ArrayList of YPMSGItem from "commentlist".
 */
class DetailCommentsTypeToken extends TypeToken<ArrayList<YPMSGItem>> {
    final DetailLoadTask task;

    DetailCommentsTypeToken(DetailLoadTask task) {
        super();
        this.task = task;
    }
}
