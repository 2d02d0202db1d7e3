/*
 * Stand-in for the repackaged material progress widget lib.material.style.ProgressView (an obfuscated
 * build bundled with the original app, served by no registry). A plain View: a() / startLoading()
 * shows it and draws a still ring arc; b() / stopLoading() hides it (GONE). No animation.
 */
package lib.material.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private boolean loading;

	public ProgressView(Context context) {
		super(context);
		init();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF2196F3);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	/** Starts: shows the view. */
	public void a() {
		loading = true;
		setVisibility(VISIBLE);
		invalidate();
	}

	/** Stops: hides the view. */
	public void b() {
		loading = false;
		setVisibility(GONE);
	}

	/** Same as a(). */
	public void startLoading() {
		a();
	}

	/** Same as b(). */
	public void stopLoading() {
		b();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!loading) {
			return;
		}
		float half = paint.getStrokeWidth() / 2f;
		float size = Math.min(getWidth(), getHeight()) - 2 * half;
		if (size <= 0) {
			return;
		}
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		bounds.set(left, top, left + size, top + size);
		canvas.drawArc(bounds, -90f, 270f, false, paint);
	}
}
