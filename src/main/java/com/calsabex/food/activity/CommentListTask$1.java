package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.YPMSGItem;

import java.util.ArrayList;

/**
 * Tells Gson to build an ArrayList of YPMSGItem from the "list" array.
 */
class CommentListTask$1 extends TypeToken<ArrayList<YPMSGItem>> {
    final CommentListTask task;

    CommentListTask$1(CommentListTask task) {
        super();
        this.task = task;
    }
}
