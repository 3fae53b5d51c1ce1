/*
 * Places visible children in rows, left to right, and wraps to a new row when the next child would
 * pass the right padding edge. onMeasure and onLayout walk the children with the same wrapping
 * rule, so the positions set in onLayout match the size reported by onMeasure; a change to one
 * loop must be mirrored in the other. GONE children take no space and add no spacing.
 */
package com.bm.unimpeded.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit the
 * width (the photo tiles and the add tile of the upload forms). Children keep plain
 * ViewGroup.LayoutParams; a fixed gap separates tiles and rows.
 */
public class FlowLayout extends ViewGroup {

	private static final int SPACING_DP = 8;

	private final int spacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 8dp rounded to pixels: at density 1.5, 8 × 1.5 + 0.5 = 12.5, truncated to 12.
		spacing = (int) (SPACING_DP * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With an unspecified width nothing ever wraps, so all children end up in one row.
		int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingRight();

		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// A child that starts its row never wraps, so a child wider than the row is still
			// placed and runs past the right edge.
			if (x > getPaddingLeft() && x + w > maxRight) {
				// next row
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			// usedWidth is the rightmost child edge, without the trailing spacing, and it sets the
			// wrap_content width.
			usedWidth = Math.max(usedWidth, x + w);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
		int width = resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec);
		// The height is the last row's top plus its tallest child; the spacing is added only
		// between rows.
		int height = resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
