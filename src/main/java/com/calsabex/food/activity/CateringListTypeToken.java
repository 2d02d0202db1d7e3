/*
 * Gson type token for ArrayList<CateringListItem>, used by CateringListTask to parse the list
 * array; the task reference is only stored.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.CateringListItem;

import java.util.ArrayList;

// 餐馆列表
class CateringListTypeToken extends TypeToken<ArrayList<CateringListItem>> {
	final CateringListTask outer;

	CateringListTypeToken(CateringListTask task) {
		super();
		outer = task;
	}
}
