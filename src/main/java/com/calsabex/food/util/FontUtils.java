/*
 * Turns a view's XML attributes into a Typeface loaded from the app's assets. readFontFamily first
 * reads the view's textStyle, then picks the FontTextView font attribute that matches that style.
 * createFromAsset loads each chosen path once and reuses the cached Typeface on later calls.
 */
package com.calsabex.food.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calsabex.food.R;

import java.util.Hashtable;

public final class FontUtils {
	/**
	 * A static cache keyed by asset path and shared by every caller for the life of the process;
	 * Hashtable synchronizes each get and put.
	 */
	private static final Hashtable<String, Typeface> typefaceCache =
			new Hashtable<>();

	private static String readFontFamily(@NonNull Context context,
	                                     @NonNull AttributeSet attrs, int defStyleAttr) {
		String fontFamily = "";
		int textStyle = Typeface.NORMAL;
		// The array has one attribute, so the only index getIndex can return here is 0, which is
		// textStyle.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textStyle});
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
				case 0:
					textStyle = a.getInt(attr, Typeface.NORMAL);
					break;
			}
		}
		a.recycle();
		a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, defStyleAttr, 0);
		// Indices into FontTextView: 0 for any style, 1 for bold, 3 for italic,
		// 2 for bold italic; each also fills a still empty result.
		for (int i = 0, nIndices = a.getIndexCount(); i < nIndices; ++i) {
			int attr = a.getIndex(i);
			// The plain font only fills an empty result, while a variant also replaces it when
			// textStyle matches exactly, so the matching variant wins whatever order the
			// attributes come in. Example: bold text with font and fontBold set gives fontBold,
			// and normal text with only fontBold and fontItalic gives whichever of those is read
			// first.
			if (attr == R.styleable.FontTextView_font) {
				if (TextUtils.isEmpty(fontFamily)) {
					fontFamily = a.getString(attr);
				}
			} else if (attr == R.styleable.FontTextView_fontBold) {
				if (TextUtils.isEmpty(fontFamily)
						|| ((textStyle & Typeface.BOLD) != 0
						&& (textStyle & Typeface.ITALIC) == 0)) {
					fontFamily = a.getString(attr);
				}
			} else if (attr == R.styleable.FontTextView_fontItalic) {
				if (TextUtils.isEmpty(fontFamily)
						|| ((textStyle & Typeface.BOLD) == 0
						&& (textStyle & Typeface.ITALIC) != 0)) {
					fontFamily = a.getString(attr);
				}
			} else if (attr == R.styleable.FontTextView_fontBoldItalic) {
				if (TextUtils.isEmpty(fontFamily)
						|| ((textStyle & Typeface.BOLD) != 0
						&& (textStyle & Typeface.ITALIC) != 0)) {
					fontFamily = a.getString(attr);
				}
			}
		}
		a.recycle();
		return fontFamily;
	}

	public static Typeface createFromAttributes(@NonNull Context context,
	                                            @NonNull AttributeSet attrs, int defStyleAttr) {
		return createFromAsset(context, readFontFamily(context, attrs, defStyleAttr));
	}

	public static Typeface createFromAsset(@NonNull Context context,
	                                       @NonNull String assetPath) {
		Typeface typeface = typefaceCache.get(assetPath);
		if (typeface == null) {
			try {
				// If the load fails, null is returned and nothing is cached, so the same path is
				// tried again on the next call.
				typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			} catch (Exception e) {
				return typeface;
			}
			typefaceCache.put(assetPath, typeface);
		}
		return typeface;
	}
}
