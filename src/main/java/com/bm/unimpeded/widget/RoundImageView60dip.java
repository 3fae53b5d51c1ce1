/*
 * Measures the view to 60dp unless the parent's spec says otherwise. In onDraw it clips the canvas
 * to a circle centred in the padded area before ImageView draws, so nothing outside the circle is
 * painted.
 */
package com.bm.unimpeded.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A circular ImageView for the user's head picture: the picture is drawn inside the largest circle
 * that fits the view. Unless the layout fixes its size, the view is 60dip across.
 */
public class RoundImageView60dip extends ImageView {

	private static final int SIZE_DP = 60;

	private final Path clipPath = new Path();
	private final int defaultSize;

	public RoundImageView60dip(Context context) {
		this(context, null);
	}

	public RoundImageView60dip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView60dip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultSize = (int) (SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the 60dp default under wrap_content when the spec allows it and takes
		// the given size under an exact spec. Width and height resolve separately, so a non-square
		// view gets a circle whose diameter is the smaller side.
		setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
				resolveSize(defaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		clipPath.reset();
		clipPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f,
				Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
