/*
 * Serializable holder like OpenTime, except that weektime is one plain String rather than a
 * WeekTime list. Getters and setters only store and return values.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class OpenTime1 implements Serializable {
	private static final String TAG = "OpenTime";
	private static final long serialVersionUID = 8191021596694533654L;
	
	private String timetype;
	private String weektime;
	
	
	public String getTimetype() {
		return timetype;
	}
	public void setTimetype(String timetype) {
		this.timetype = timetype;
	}
	public String getWeektime() {
		return weektime;
	}
	public void setWeektime(String weektime) {
		this.weektime = weektime;
	}
	
}
