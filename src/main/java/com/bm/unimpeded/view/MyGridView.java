/*
 * Overrides only measurement. It replaces the height spec so the grid reports the combined height
 * of all its rows instead of a scrolling viewport.
 */
package com.bm.unimpeded.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that does not scroll by itself: it measures the full height of all its rows, so it can
 * sit inside a ScrollView (the picture grids of the detail pages). com.bm.unimpeded.widget.MyGridView
 * is the same widget under the name the filter screen uses.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can carry makes GridView add up every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The width spec passes through unchanged. Shifting by 2 keeps the size within the 30 bits
		// a MeasureSpec leaves after the mode bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
