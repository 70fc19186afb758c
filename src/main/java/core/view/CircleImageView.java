/*
 * ImageView that shows its image cut to a circle. onSizeChanged builds a path covering everything
 * outside the largest circle that fits the padded area. onDraw draws the image into an offscreen
 * layer and then erases that path with a DST_OUT paint. The layer keeps the erase limited to this
 * view's pixels instead of clearing what lies beneath it.
 */
package core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形 ImageView：图片照常绘制（默认 CENTER_CROP），再把内切圆以外的部分擦掉。
 * 任何 ScaleType 都可以设置。
 */
public class CircleImageView extends ImageView {

	private final Path mask = new Path();
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// DST_OUT removes the already drawn pixels wherever the mask path paints.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// Only android:scaleType is checked, so an explicit XML value wins over the CENTER_CROP
		// default.
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int cw = w - getPaddingLeft() - getPaddingRight();
		int ch = h - getPaddingTop() - getPaddingBottom();
		mask.reset();
		mask.addCircle(getPaddingLeft() + cw / 2f, getPaddingTop() + ch / 2f, Math.min(cw, ch) / 2f, Path.Direction.CW);
		// Inverse winding makes the path fill the area outside the circle; e.g. a 100x80 content
		// area gets a radius of 40.
		mask.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.drawPath(mask, maskPaint);
		canvas.restoreToCount(saved);
	}
}
