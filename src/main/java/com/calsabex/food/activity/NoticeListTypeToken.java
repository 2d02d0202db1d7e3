/*
 * Gson TypeToken subclass carrying the generic type ArrayList<Notice> for parsing the notice list;
 * it also keeps the task that created it.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.Notice;

import java.util.ArrayList;

class NoticeListTypeToken extends TypeToken<ArrayList<Notice>> {

	final NoticeListTask task;

	NoticeListTypeToken(NoticeListTask noticeListTask) {
	task = noticeListTask;
	}
}
