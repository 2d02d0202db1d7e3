package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.YPMSGItem;

import java.util.ArrayList;

// 用户评论列表
class CommentListTypeToken extends TypeToken<ArrayList<YPMSGItem>> {

	final CommentListTask2 outer;

	/**
	 * Captures ArrayList<YPMSGItem> so Gson can build the typed comment list.
	 */
	CommentListTypeToken(CommentListTask2 task) {
		super();
		outer = task;
	}
}
