/*
 * Gson TypeToken subclass carrying ArrayList<PMList> for parsing the message list; it keeps the
 * task that created it.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.PMList;

import java.util.ArrayList;

class PMListTypeToken extends TypeToken<ArrayList<PMList>> {

	final PMListTask task;

	PMListTypeToken(PMListTask pmListTask) {
	task = pmListTask;
	}
}
