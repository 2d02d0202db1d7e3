/*
 * Pairs a week string with a time string; neither is parsed, so both hold whatever text was set.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class WeekTime implements Serializable {

    private String week;
    private String time;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
