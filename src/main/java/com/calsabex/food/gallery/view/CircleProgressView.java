/*
 * Draws a white pie wedge whose angle follows progress out of max, starting from the left edge of
 * a centred square. setProgress stores the value and invalidates, and onDraw turns it into degrees
 * through getProgress before drawing. Once the wedge would cover the full circle it is painted
 * transparent instead, so a complete view shows nothing.
 */
package com.calsabex.food.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private int progress = 0;
    private int max = 100;
    private Paint paint = new Paint();

    /**
     * This constructor skips the paint setup in the three-argument one, so stroke width,
     * anti-aliasing and shadow keep their defaults; only the colour gets set later, in onDraw.
     */
    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(5);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        paint.setShadowLayer(10, 0, 2, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int size = Math.min(width, height);
        // centred square of side "size"
        RectF rectF = new RectF((width - size) / 2, (height - size) / 2, (width - size) / 2 + size, (height - size) / 2 + size);
        if(getProgress() < 360) {
            paint.setColor(Color.parseColor("#ffffff"));
            canvas.drawArc(rectF, 180, getProgress(), true, paint);
        } else {
            paint.setColor(Color.TRANSPARENT);
            canvas.drawArc(rectF, 180, 360, true, paint);
        }
    }

    private int getProgress(){
        // Whole degrees, multiplying before dividing: progress 25 of max 100 gives 25 * 360 / 100
        // = 90, a quarter wedge from 9 o'clock to 12 o'clock. max must not be zero.
        return progress * 360 / max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
