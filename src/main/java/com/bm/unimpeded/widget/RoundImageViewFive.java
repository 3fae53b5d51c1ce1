/*
 * Clips the padded content area to a rounded rectangle before ImageView's own drawing, so the
 * picture's corners are cut with a 5dp radius; a view of zero width or height draws nothing.
 */
package com.bm.unimpeded.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners of 5dp (the picture cells of the detail
 * pages).
 */
public class RoundImageViewFive extends ImageView {

	private static final int RADIUS_DP = 5;

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private final float radius;

	public RoundImageViewFive(Context context) {
		this(context, null);
	}

	public RoundImageViewFive(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageViewFive(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The radius is kept as a float in pixels, for example 5dp at density 3 gives 15 px.
		radius = RADIUS_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		clipPath.reset();
		// The clip is rebuilt on every draw, so changes to the size or padding take effect without
		// extra hooks.
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
