/*
 * Subclassing TypeToken fixes List<CateringListItem> in the generic superclass, where Gson reads
 * it. The SearchItemTask passed in is only stored.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.CateringListItem;

import java.util.List;

/**
 * Carries the generic type so Gson builds CateringListItem objects from "itemlist".
 */
class SearchItemTypeToken extends TypeToken<List<CateringListItem>> {
    final SearchItemTask task;

    SearchItemTypeToken(SearchItemTask task) {
        super();
        this.task = task;
    }
}
