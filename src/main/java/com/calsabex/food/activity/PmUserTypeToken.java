/*
 * Gson type token that captures ArrayList of PMUser, which PmUserLoadTask uses to parse data.list.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.PMUser;

import java.util.ArrayList;

class PmUserTypeToken extends TypeToken<ArrayList<PMUser>>{
	final PmUserLoadTask task;
	PmUserTypeToken(PmUserLoadTask task) {
		this.task=task;
	}
	
}
