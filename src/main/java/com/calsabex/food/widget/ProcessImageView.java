package com.calsabex.food.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture being uploaded: the part not yet sent is dimmed and the percentage is written on it
 * until setProgress(100).
 */
public class ProcessImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public ProcessImageView(Context context) {
		this(context, null);
	}

	public ProcessImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(28);
	}

	/** 0..100; may be called from the upload thread. */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress >= 100) {
			return;
		}
		paint.setColor(0x88000000);
		canvas.drawRect(0, getHeight() * progress / 100f, getWidth(), getHeight(), paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f, paint);
	}
}
