/*
 * Draws its image through a clip rectangle that trims the centred, fit-scaled bitmap by fractions
 * of its displayed size. Each setter stores one fraction and invalidates, and onSizeChanged
 * records the view bounds that draw reads later. draw uses the normal drawing when all fractions
 * are zero, there is no drawable, the drawable is not a BitmapDrawable, or it has no bitmap.
 * Otherwise it rebuilds the on-screen image rectangle, insets it and clips before drawing.
 */
package com.calsabex.food.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class ClipImageView extends GifImageView {
    /**
     * clipHorizontal and clipVertical trim both opposite sides by the same fraction. The four
     * single-side fields below trim one side each, and the two kinds add together.
     */
    private float clipHorizontal;
    private float clipVertical;
    private float clipTop;
    private float clipBottom;
    private float clipLeft;
    private float clipRight;
    /**
     * Set only in onSizeChanged. The clipped path in draw copies it, so a size change must have
     * happened before that path runs.
     */
    private Rect bounds;
    private Paint paint = new Paint();

    public ClipImageView(Context context) {
        this(context, null, -1);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.GREEN);
    }

    public void setClipHorizontal(float clipHorizontal) {
        this.clipHorizontal = clipHorizontal;
        invalidate();
    }

    public void setClipVertical(float clipVertical) {
        this.clipVertical = clipVertical;
        invalidate();
    }

    public void setClipTop(float clipTop) {
        this.clipTop = clipTop;
        invalidate();
    }

    public void setClipBottom(float clipBottom) {
        this.clipBottom = clipBottom;
        invalidate();
    }

    public void setClipLeft(float clipLeft) {
        this.clipLeft = clipLeft;
        invalidate();
    }

    public void setClipRight(float clipRight) {
        this.clipRight = clipRight;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new Rect(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable drawable = getDrawable();

        // Fractions are compared with exact zero, so any non-zero value, however small, takes the
        // clipping path.
        if (drawable == null || (clipVertical == 0 && clipHorizontal == 0 && clipTop == 0 && clipBottom == 0 && clipLeft == 0 && clipRight == 0)) {
            super.draw(canvas);
        } else if (!(drawable instanceof BitmapDrawable)) {
            super.draw(canvas);
        } else {
            Bitmap b = ((BitmapDrawable)drawable).getBitmap();
            if (b == null) {
                super.draw(canvas);
            } else {
                Rect rect = new Rect(bounds);
                int W = rect.width();
                int H = rect.height();

                int Dw = b.getWidth();
                int Dh = b.getHeight();

                // The smaller ratio fits the whole bitmap inside the view, as a centre-fit layout
                // would. For a 400x300 view and a 200x100 bitmap the ratios are 2 and 3, so scale
                // is 2, the image shows as 400x200, and the offsets are 0 and 50.
                float x_scale = ((float) W) / ((float) Dw);
                float y_scale = ((float) H) / ((float) Dh);
                float scale = Math.min(x_scale, y_scale);

                int bitmapWidth = (int) (Dw * scale);
                int bitmapHeight = (int) (Dh * scale);

                int leftOffset = (W - bitmapWidth) / 2;
                int topOffset = (H - bitmapHeight) / 2;

                // save and restore keep the clip from reaching whatever is drawn on this canvas
                // afterwards.
                canvas.save();
                {
                    int clipVerticalHeight = (int) (bitmapHeight * clipVertical);
                    int clipHorizontalWidth = (int) (bitmapWidth * clipHorizontal);
                    //距离上下左右的百分比
                    int clipTopHeight = (int) (bitmapHeight * clipTop);
                    int clipBottomHeight = (int) (bitmapHeight * clipBottom);
                    int clipLeftWidth = (int) (bitmapWidth * clipLeft);
                    int clipRightWidth = (int) (bitmapWidth * clipRight);
                    int top = topOffset + clipVerticalHeight;
                    int left = leftOffset + clipHorizontalWidth;
                    // Continuing the example with clipVertical 0.1 and clipTop 0.05:
                    // clipVerticalHeight is 20, top is 70 and clipTopHeight is 10, so the clip's
                    // top edge is at 80. Fractions are not range-checked, so large values can push
                    // left past right and leave an empty clip.
                    rect.set(rect.left + left + clipLeftWidth, rect.top + top + clipTopHeight, rect.right - left - clipRightWidth, rect.bottom - top - clipBottomHeight);
                    canvas.clipRect(rect);
                    super.draw(canvas);
                }
                canvas.restore();

            }
        }
    }
}
