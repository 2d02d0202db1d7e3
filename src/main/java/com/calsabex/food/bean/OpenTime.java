/*
 * Serializable holder pairing a timetype string with a list of WeekTime entries. The setters
 * assign the references they are given, so a list passed in is the same list getWeektime later
 * returns.
 */
package com.calsabex.food.bean;

import java.io.Serializable;
import java.util.List;

public class OpenTime implements Serializable {
	private static final String TAG = "OpenTime";
	private static final long serialVersionUID = -125451274660406497L;
	
	private String timetype;
	private List<WeekTime> weektime;
	
	
	public String getTimetype() {
		return timetype;
	}
	public void setTimetype(String timetype) {
		this.timetype = timetype;
	}
	public List<WeekTime> getWeektime() {
		return weektime;
	}
	public void setWeektime(List<WeekTime> weektime) {
		this.weektime = weektime;
	}
	
	
}
