/*
 * Image view that dims the not-yet-uploaded part of itself as a strip drawn from the top edge
 * down. setProgress stores the value and asks for a redraw from any thread; onDraw paints over the
 * image.
 */
package com.calsabex.food.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with an upload progress (0..100): the part not yet uploaded is shaded.
 */
public class ProcessImageView extends ImageView {

	private int progress;
	private final Paint paint = new Paint();

	public ProcessImageView(Context context) {
		this(context, null);
	}

	public ProcessImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#88000000"));
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate rather than invalidate, so an upload thread can report progress.
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress < 100) {
			// Example: at progress 40 on a 200 px high view the shaded rect runs from 0 to 120; at
			// 100 or more nothing is drawn.
			canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - progress) / 100f, paint);
		}
	}
}
