/*
 * Indeterminate spinner that draws a 270-degree arc whose start angle comes from the uptime clock,
 * so the spin speed does not depend on frame rate. Each draw schedules the next only while the
 * view is shown, so the loop stops when it is hidden and resumes when something next draws it.
 */
package core.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 转圈的加载进度条：一段圆弧持续旋转，不可见时停止重绘。
 */
public class CircularProgressBar extends View {

	private static final int DEFAULT_SIZE_DP = 36;
	/** 每秒旋转角度 */
	private static final int DEGREES_PER_SECOND = 360;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float strokeWidth;

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 3dp stroke is converted to pixels for this screen's density.
		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(0xFF3F8FE0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP, getResources().getDisplayMetrics());
		// Asks for a 36dp square unless the parent's measure spec sets or caps another size.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = strokeWidth / 2;
		// The arc sits in the largest centred square inside the padding and is inset by half the
		// stroke so the stroke is not clipped. For example, 100x60 px with no padding gives d = 60
		// and left = 20.
		float d = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - d) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - d) / 2;
		oval.set(left + half, top + half, left + d - half, top + d - half);
		// Computed as uptime ms × 360 / 1000 in long arithmetic, then mod 360; at 2500 ms this
		// gives 900 % 360 = 180 degrees.
		float start = (SystemClock.uptimeMillis() * DEGREES_PER_SECOND / 1000) % 360;
		canvas.drawArc(oval, start, 270, false, paint);
		if (isShown()) {
			postInvalidateOnAnimation();
		}
	}
}
