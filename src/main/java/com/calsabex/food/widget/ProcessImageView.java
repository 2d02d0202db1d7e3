package com.calsabex.food.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with its upload progress: the part not yet sent is shaded and the percent is written in
 * the middle until it reaches 100.
 */
public class ProcessImageView extends ImageView {

	private final Paint shade = new Paint();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public ProcessImageView(Context context) {
		this(context, null);
	}

	public ProcessImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shade.setColor(Color.parseColor("#99000000"));
		text.setColor(Color.WHITE);
		text.setTextSize(28);
		text.setTextAlign(Paint.Align.CENTER);
	}

	public int getProgress() {
		return progress;
	}

	/** 0..100; may be called from the upload thread. */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress >= 100) return;
		int top = getHeight() * progress / 100;
		canvas.drawRect(0, top, getWidth(), getHeight(), shade);
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f, text);
	}
}
