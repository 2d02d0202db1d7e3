/*
 * Gson type token for an ArrayList of YPMSGItem; it is built from either a RentalDetailLoadTask or
 * a CommentListTask2, and the other reference is left null.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.YPMSGItem;

import java.util.ArrayList;

// 用户评论列表
class CommentListTypeToken extends TypeToken<ArrayList<YPMSGItem>> {

	final RentalDetailLoadTask task;
	final CommentListTask2 outer;
	CommentListTypeToken(RentalDetailLoadTask task) {
		this.task=task;
		this.outer = null;
	}

	CommentListTypeToken(CommentListTask2 task) {
		super();
		outer = task;
		this.task = null;
	}

}
