package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.CateringListItem;

import java.util.List;

/**
 * Carries the generic type so Gson builds CateringListItem objects from "itemlist".
 */
class SearchItemTask$2 extends TypeToken<List<CateringListItem>> {
    final SearchItemTask task;

    SearchItemTask$2(SearchItemTask task) {
        super();
        this.task = task;
    }
}
