/*
 * Builds a grid of emoticon codes and draws a picture for each on demand, caching it by code; the
 * grid's adapter receives this fragment and the code list.
 */
package com.calsabex.food.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.calsabex.food.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The emoticon board of a reply: a grid of emoticons, each inserted into {@link #editText} as its
 * code shown as a picture, and a delete key.
 */
public class EmotionFragment extends Fragment {
	/**
	 * Every code is bracketed with at least one character inside, since getEmotionBitmap draws the
	 * character at index 1.
	 */
	static final String[] EMOTIONS = {"[微笑]", "[大笑]", "[哭]", "[怒]", "[赞]", "[汗]", "[酷]",
			"[爱心]", "[吃]", "[晕]", "[害羞]", "[再见]", "[疑问]"};

	/**
	 * Set only by newInstance; nothing here saves it in the fragment's arguments.
	 */
	EditText editText;
	float density;
	int itemSize;
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public static EmotionFragment newInstance(EditText editText) {
		EmotionFragment fragment = new EmotionFragment();
		fragment.editText = editText;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		density = getResources().getDisplayMetrics().density;
		// 36 dp in pixels: density 2.0 gives 72, density 1.5 gives 54.
		itemSize = Math.round(36 * density);
		GridView grid = (GridView) inflater.inflate(R.layout.fragment_emotion, container, false);
		grid.setAdapter(new EmotionGridAdapter(this, EMOTIONS));
		return grid;
	}

	/** The emoticon's picture: a round face with the code's first character. */
	Bitmap getEmotionBitmap(String code) {
		Bitmap bitmap = bitmaps.get(code);
		if (bitmap == null) {
			// itemSize is 0 until onCreateView runs, and createBitmap throws on a zero size, so
			// the size is at least 1 px.
			int size = Math.max(1, itemSize);
			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.rgb(255, 204, 51));
			canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(size / 2f);
			paint.setTextAlign(Paint.Align.CENTER);
			// Baseline at 0.68 of the height so text of half the size sits near the centre: for
			// size 72, text size 36 is drawn at y 48.96.
			canvas.drawText(code.substring(1, 2), size / 2f, size * 0.68f, paint);
			bitmaps.put(code, bitmap);
		}
		return bitmap;
	}
}
