/*
 * Text view that takes its typeface from the layout attributes through FontUtils. Only the
 * attribute-taking constructors do this; the one built from code alone keeps the default face.
 */
package com.calsabex.food.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calsabex.food.util.FontUtils;

/**
 * 使用FontTextView属性所指字体的TextView
 */
public class FontCategoryTextView extends TextView {

	public FontCategoryTextView(Context context) {
		super(context);
	}

	public FontCategoryTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FontCategoryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Typeface typeface = FontUtils.createFromAttributes(context, attrs, defStyleAttr);
		// A null result means no face was resolved from the attributes, and the inherited typeface
		// stays.
		if (typeface != null) {
			setTypeface(typeface);
		}
	}
}
