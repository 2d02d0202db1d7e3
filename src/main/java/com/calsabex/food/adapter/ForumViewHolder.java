/*
 * Holds the name label and favorite checkbox of one forum grid cell.
 */
package com.calsabex.food.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * ForumViewHolder
 * 
 */
public class ForumViewHolder {
    public TextView name;
    public CheckBox checkBox;

}
