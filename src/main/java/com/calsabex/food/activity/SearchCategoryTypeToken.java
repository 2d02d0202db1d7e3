/*
 * Subclassing TypeToken fixes List<CategorySearchItem> in the generic superclass, where Gson reads
 * it. The SearchItemTask passed in is only stored.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.CategorySearchItem;

import java.util.List;

/**
 * Carries the generic type so Gson builds CategorySearchItem objects from "list".
 */
class SearchCategoryTypeToken extends TypeToken<List<CategorySearchItem>> {
    final SearchItemTask task;

    SearchCategoryTypeToken(SearchItemTask task) {
        super();
        this.task = task;
    }
}
